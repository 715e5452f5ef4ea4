// Stand-in for the Qupai SDK's recording settings (closed SDK): keeps what the builder is given.
package com.duanqu.qupai.engine.session;

public class VideoSessionCreateInfo {

    private final boolean beautySkinViewOn;
    private final float outputDurationMin;
    private final float outputDurationLimit;
    private final int outputVideoBitrate;
    private final boolean hasImporter;
    private final int waterMarkPosition;
    private final boolean hasEditorPage;

    private VideoSessionCreateInfo(Builder b) {
        beautySkinViewOn = b.beautySkinViewOn;
        outputDurationMin = b.outputDurationMin;
        outputDurationLimit = b.outputDurationLimit;
        outputVideoBitrate = b.outputVideoBitrate;
        hasImporter = b.hasImporter;
        waterMarkPosition = b.waterMarkPosition;
        hasEditorPage = b.hasEditorPage;
    }

    public static class Builder {

        private boolean beautySkinViewOn;
        private float outputDurationMin;
        private float outputDurationLimit;
        private int outputVideoBitrate;
        private boolean hasImporter;
        private int waterMarkPosition;
        private boolean hasEditorPage;

        public Builder() {
        }

        public Builder setBeautySkinViewOn(boolean on) {
            beautySkinViewOn = on;
            return this;
        }

        /**
         * @param seconds shortest recording
         */
        public Builder setOutputDurationMin(float seconds) {
            outputDurationMin = seconds;
            return this;
        }

        /**
         * @param seconds longest recording
         */
        public Builder setOutputDurationLimit(float seconds) {
            outputDurationLimit = seconds;
            return this;
        }

        public Builder setOutputVideoBitrate(int bitrate) {
            outputVideoBitrate = bitrate;
            return this;
        }

        public Builder setHasImporter(boolean hasImporter) {
            this.hasImporter = hasImporter;
            return this;
        }

        public Builder setWaterMarkPosition(int position) {
            waterMarkPosition = position;
            return this;
        }

        public Builder setHasEditorPage(boolean hasEditorPage) {
            this.hasEditorPage = hasEditorPage;
            return this;
        }

        public VideoSessionCreateInfo build() {
            return new VideoSessionCreateInfo(this);
        }
    }
}
