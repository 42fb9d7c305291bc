// Stand-in for Firebase's com.google.firebase.iid.InstanceIdResult: the result of
// FirebaseInstanceId.getInstanceId().
package com.google.firebase.iid;

public interface InstanceIdResult {
    /** The push token messages are addressed to. */
    String getToken();
}
