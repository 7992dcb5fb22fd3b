package core;

/** Told when the six password boxes are full. */
public interface PayPasswordListener {
	void hideSoftInput();
}
