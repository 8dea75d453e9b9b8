// Stand-in of the VPN SDK (stubs/): the callback of its asynchronous calls.
package com.anchorfree.hydrasdk.callbacks;

import com.anchorfree.hydrasdk.exceptions.HydraException;

public interface Callback<T> {
    void success(T result);

    void failure(HydraException e);
}
