// Stand-in for inuker BluetoothKit (not served): the phases of a device search (BLE and classic), each with a duration.
package com.inuker.bluetooth.library.search;

import java.util.ArrayList;
import java.util.List;

public class SearchRequest {
    /**
     * Only the durations are kept here, so BLE and classic phases are treated alike, while
     * BluetoothKit records which kind each phase is.
     */
    final List<Integer> durations;

    private SearchRequest(List<Integer> durations) {
        this.durations = durations;
    }

    public int totalMillis() {
        int t = 0;
        for (int d : durations) t += d;
        return t;
    }

    public static class Builder {
        private final List<Integer> durations = new ArrayList<>();

        public Builder searchBluetoothLeDevice(int millis) {
            durations.add(millis);
            return this;
        }

        public Builder searchBluetoothLeDevice(int millis, int times) {
            for (int i = 0; i < times; i++) durations.add(millis);
            return this;
        }

        public Builder searchBluetoothClassicDevice(int millis) {
            durations.add(millis);
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(durations);
        }
    }
}
