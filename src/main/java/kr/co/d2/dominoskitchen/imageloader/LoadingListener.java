/*
 * Argument-free callbacks telling a caller whether an image load finished or failed.
 */
package kr.co.d2.dominoskitchen.imageloader;

public interface LoadingListener {
	public void onLoadingFailed();
	public void onLoadingDone();
}
