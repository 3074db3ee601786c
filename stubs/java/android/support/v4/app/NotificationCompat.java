/*
 * Stand-in for the Android support library class android.support.v4.app.NotificationCompat.
 * Only the members this app calls are present.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {

    /**
     * Builds a notification through the platform Notification.Builder.
     */
    public static class Builder {

        private final Notification.Builder builder;

        @SuppressWarnings("deprecation")
        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setLights(int argb, int onMs, int offMs) {
            builder.setLights(argb, onMs, offMs);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
