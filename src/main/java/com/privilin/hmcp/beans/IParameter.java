package com.privilin.hmcp.beans;

/** The data part of a gateway request (encrypted into PostJson.data). */
public interface IParameter extends java.io.Serializable {
}
