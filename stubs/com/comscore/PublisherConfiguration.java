// Stand-in for comScore's PublisherConfiguration and its Builder (Android analytics 5.x API; see
// Analytics): the publisher id and secret, application name and usage-properties auto-update mode.
package com.comscore;

/**
 * Build copies the builder's four values once into final fields; nothing in this stub reads them
 * back or checks them, and build accepts unset values.
 */
public class PublisherConfiguration {

    private final String publisherId;
    private final String publisherSecret;
    private final String applicationName;
    private final int usagePropertiesAutoUpdateMode;

    private PublisherConfiguration(Builder builder) {
        publisherId = builder.publisherId;
        publisherSecret = builder.publisherSecret;
        applicationName = builder.applicationName;
        usagePropertiesAutoUpdateMode = builder.usagePropertiesAutoUpdateMode;
    }

    public static class Builder {
        private String publisherId;
        private String publisherSecret;
        private String applicationName;
        private int usagePropertiesAutoUpdateMode;

        public Builder publisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public Builder publisherSecret(String publisherSecret) {
            this.publisherSecret = publisherSecret;
            return this;
        }

        public Builder applicationName(String applicationName) {
            this.applicationName = applicationName;
            return this;
        }

        public Builder usagePropertiesAutoUpdateMode(int mode) {
            this.usagePropertiesAutoUpdateMode = mode;
            return this;
        }

        public PublisherConfiguration build() {
            return new PublisherConfiguration(this);
        }
    }
}
