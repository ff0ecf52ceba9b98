/*
 * Sends a block or unblock change for a user to the set_block endpoint. It also offers a
 * ready-made PeopleViewBinder that drives the request from a list row. The binder sends the
 * person's id and current blocked value and shows a block or unblock toast on success. On failure
 * it inverts the person's blocked value and refreshes the list adapter; for the sliding people
 * menu it also resizes the list and has the main activity rebuild the menu. executeWithTag sets
 * the loading flag, queues a cookie POST, and clears the flag in either listener.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.activity.MainActivity;
import com.torlazo.zenbelor.adapter.PeopleSlidingMenuAdapter;
import com.torlazo.zenbelor.network.response.BaseResponse;
import com.torlazo.zenbelor.network.response.PeopleData;

import java.util.HashMap;
import java.util.Map;

public class SetBlockRequest extends ApiRequest {

    /**
     * Each invocation builds a new SetBlockRequest, so calls made through this binder share
     * neither this instance's loading flag nor its tag.
     */
    private PeopleViewBinder blockToggle = (Context context, PeopleData people, ListView listView) -> {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", people.user_id);
        // Sends the current string value; the binder handles only "1" and "0".
        params.put("block", people.blocked);
        new SetBlockRequest()
                .setParams(params)
                .execute(context, new ApiCallback() {
            @Override
            public void onError(String error) {
                // Only the sliding-menu adapter triggers the resize and menu refresh, and its
                // context must be a MainActivity or the cast throws.
                if (listView.getAdapter() instanceof PeopleSlidingMenuAdapter) {
                    PeopleSlidingMenuAdapter adapter = (PeopleSlidingMenuAdapter) listView.getAdapter();
                    AndroidUtils.setListViewHeightToContent(listView);
                    ((MainActivity) adapter.getContext()).refreshPeopleMenu();
                }
                // Example: a failed request while blocked is "1" sets it to "0" and redraws the
                // row.
                switch (people.blocked) {
                    case "1":
                        // The cast on the next line requires the list's adapter to be an
                        // ArrayAdapter.
                        people.blocked = "0";
                        ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
                        MessageUtils.showToast(context, context.getString(R.string.relate_unblock_success));
                        break;
                    case "0":
                        people.blocked = "1";
                        ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
                        MessageUtils.showToast(context, context.getString(R.string.relate_unblock_success));
                        break;
                    default:
                        // Any value other than "1" or "0" throws IllegalStateException with a
                        // localized message.
                        throw new IllegalStateException(context.getString(R.string.relate_unknown_state));
                }
            }

            @Override
            public void onResponse(BaseResponse baseResponse) {
                // The toast follows the value that was sent: "1" shows block_success and "0" shows
                // unblock_success, each formatted with the person's name.
                switch (people.blocked) {
                    case "1":
                        MessageUtils.showToast(context, context.getString(R.string.block_success, people.name));
                        break;
                    case "0":
                        MessageUtils.showToast(context, context.getString(R.string.unblock_success, people.name));
                        break;
                    default:
                        throw new IllegalStateException(context.getString(R.string.relate_unknown_state));
                }
            }
        });
    };

    @Override
    public void executeWithTag(final Context context, final ApiCallback apiCallback, Object tag) {
        this.setTag(tag);
        this.setLoading(true);
        Response.Listener<String> successListener = response -> {
            // Cleared before parsing so the flag drops even if handling throws.
            SetBlockRequest.this.setLoading(false);
            try {
                handleResponse(context,
                        JsonParser.parse(response, BaseResponse.class),
                        apiCallback);
            } catch (Exception e) {
                apiCallback.onError(e.getMessage());
            }
        };

        Response.ErrorListener errorListener = error -> {
            SetBlockRequest.this.setLoading(false);
            apiCallback.onError(error.getMessage());
        };

        CookieStringRequest request = new CookieStringRequest(
                Request.Method.POST,
                "http://app.example/app/set_block",
                getParams(),
                successListener,
                errorListener
        );
        NetworkManager.getInstance(context).addToRequestQueue(request, tag);

    }

    @Override
    public void execute(Context context, ApiCallback apiCallback) {
        // Uses the instance itself as the tag.
        this.executeWithTag(context, apiCallback, this);
    }

    /**
     * Exposes the binder so list views can attach it to rows.
     */
    public PeopleViewBinder getBlockToggle() {
        return blockToggle;
    }
}
