/*
 * Declares three notification style constants in declaration order.
 */
package com.fenvozo.stovesdkcore.fcm;

public enum StoveNotificationType {
    NOTIFICATION_NORMAL,
    NOTIFICATION_FULL_BANNER,
    NOTIFICATION_EXPANED_IMAGE;

}
