// Stand-in for BluetoothKit's SearchRequest (com.inuker.bluetooth:library): the scan steps, kept for their total time.
package com.inuker.bluetooth.library.search;

public class SearchRequest {
    private final long duration;

    private SearchRequest(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public static class Builder {
        private long duration;

        public Builder searchBluetoothLeDevice(int duration) {
            this.duration += duration;
            return this;
        }

        public Builder searchBluetoothLeDevice(int duration, int times) {
            // (3000, 3) adds 9000 ms here; BluetoothKit queues three separate 3000 ms LE scans
            // instead.
            this.duration += (long) duration * times;
            return this;
        }

        public Builder searchBluetoothClassicDevice(int duration) {
            this.duration += duration;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(duration);
        }
    }
}
