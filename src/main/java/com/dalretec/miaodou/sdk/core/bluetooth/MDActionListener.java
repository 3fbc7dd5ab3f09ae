/*
 * Callback set for reporting action and key results, key events, newly added virtual keys, and
 * overall success or failure.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

public interface MDActionListener {

  void onActionResult(int action, int result);

  void onKeyResult(final int action, final int result, final MDVirtualKey key);

  void onKeyEvent(final int result, final MDVirtualKey key);

  void onKeyAdded(final MDVirtualKey key);

  void onSuccess();

  void onFailure();
  

}
