// Stand-in for the speech SDK's InitListener (not served by any registry): told the init result code.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
