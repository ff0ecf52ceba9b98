/*
 * Fetches people from the v2 get_people endpoint, sending the user's chosen search distance, and
 * delivers the body parsed as a PeopleResponse. A still-loading earlier call under the same tag is
 * cancelled first. The distance is looked up on every call, so a changed setting takes effect on
 * the next request.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.network.response.PeopleResponse;

import java.util.HashMap;
import java.util.Map;

public class GetPeopleRequest extends ApiRequest {

    @Override
    public void execute(final Context context, final ApiCallback apiCallback) {
        this.executeWithTag(context, apiCallback, this);
    }

    @Override
    public void executeWithTag(final Context context, final ApiCallback apiCallback, Object tag) {
        this.setTag(tag);
        if (this.isLoading()) {
            NetworkManager.getInstance(context).cancelAll(tag);
        }
        this.setLoading(true);
        Map<String, String> params = new HashMap<>();
        // Only the distance is sent; parameters set through setParams are not used here.
        params.put("distance", String.valueOf(this.getDistance(context)));
        Response.Listener<String> success = (response) -> {
            GetPeopleRequest.this.setLoading(false);
            try {
                handleResponse(context, JsonParser.parse(response, PeopleResponse.class), apiCallback);
            } catch (Exception e) {
                apiCallback.onError(e.getMessage());
            }
        };
        Response.ErrorListener error = (e) -> {
            GetPeopleRequest.this.setLoading(false);
            apiCallback.onError(e.getMessage());
        };

        CookieStringRequest request = new CookieStringRequest(
                Request.Method.POST,
                "http://app.example/v2/get_people",
                params,
                success,
                error
        );
        NetworkManager.getInstance(context).addToRequestQueue(request, tag);
    }

    private int getDistance(Context context) {
        // The stored selection is an index into the distances integer array, so selection 2 sends
        // the third entry. An index outside the array throws ArrayIndexOutOfBoundsException before
        // the request is queued, and the loading flag stays set.
        return context.getResources().getIntArray(R.array.distances)[AppSettings.getDistanceSelected(context)];
    }
}
