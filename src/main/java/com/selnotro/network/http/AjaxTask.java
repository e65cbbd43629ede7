/*
 * Empty Runnable: run() does nothing when executed.
 */
package com.selnotro.network.http;

public class AjaxTask implements Runnable {
	public void run() {
	}

}
