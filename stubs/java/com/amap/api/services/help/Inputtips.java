// Stand-in for AMap's input-tips class: only holds the listener interface; no input-tip
// queries are made (they would need AMap's cloud service).
package com.amap.api.services.help;

import java.util.List;

public final class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> list, int rCode);
    }

    private Inputtips() {
    }
}
