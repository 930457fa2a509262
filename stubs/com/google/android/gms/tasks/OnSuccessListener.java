// Stand-in for Google Play services' OnSuccessListener (com.google.android.gms.tasks), the
// callback that Task.addOnSuccessListener calls.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {

    void onSuccess(T result);
}
