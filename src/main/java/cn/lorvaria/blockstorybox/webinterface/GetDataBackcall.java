/*
 * Callback receiving a fetch's result or error as an untyped Object, through separate methods.
 */
package cn.lorvaria.blockstorybox.webinterface;

public interface GetDataBackcall {
	public void backcall(Object object);
	
	public void errorBackcall(Object object);
}
