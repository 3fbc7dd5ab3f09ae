/*
 * Receives DaHaoBluTools results as a message and a CodeMsg status code.
 */
package cn.lanbebex.bledh;

public interface DhBluetoothBack {

    public void onError(String msg, int code);
    public void onSuccess(String msg, int code);

}
