/*
 * Receives either a parsed response or an error message when a request finishes.
 */
package unnamed;

import com.torlazo.zenbelor.network.response.BaseResponse;

public interface ApiCallback {
    void onResponse(BaseResponse response);
    void onError(String error);
}
