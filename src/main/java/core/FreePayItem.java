package core;

import java.io.Serializable;

/** One amount for payment without password; isDefault 0 marks the amount in force. */
public class FreePayItem implements Serializable {
	public String amount;
	public int isDefault;
}
