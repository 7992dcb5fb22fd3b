package com.privilin.hmcp.beans;


public class StopServiceResult extends BaseResult {

}
