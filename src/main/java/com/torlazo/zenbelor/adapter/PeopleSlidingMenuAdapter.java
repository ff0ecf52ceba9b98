/*
 * Adapter that shows a sliding-menu list of people. It keeps two lists: allPeople holds the full
 * set and visiblePeople holds the subset that matches the last filter. The ListView indexes only
 * visiblePeople, through getCount and getPerson. addPerson, removePerson, clear and setPeople
 * change both lists under LOCK and then notify the list. getView binds each row's avatar, name,
 * share count and blocked and connected state, and wires a share toggle that posts to the server
 * and rolls back on error. It also wires an overflow menu for block or unblock, delete with
 * confirmation, and a request action, and a chain of tutorial hints.
 */
package com.torlazo.zenbelor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.activity.BaseActivity;
import com.torlazo.zenbelor.activity.MainActivity;
import com.torlazo.zenbelor.network.response.BaseResponse;
import com.torlazo.zenbelor.network.response.PeopleData;
import com.torlazo.zenbelor.view.CheckableImageView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import unnamed.AddShareWithRequest;
import unnamed.ApiCallback;
import unnamed.AndroidUtils;
import unnamed.BackPressHandler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import unnamed.DeleteOldPeopleApi;
import unnamed.Logger;
import unnamed.MessageUtils;
import unnamed.PeopleActionListener;
import unnamed.PeopleAdapter;
import unnamed.SelectedPeopleManager;
import unnamed.SetBlockRequest;
import unnamed.SlidingTutorials;

public class PeopleSlidingMenuAdapter extends PeopleAdapter {

    /**
     * Field initializers run after super(context), so getContext() already returns the adapter's
     * context here. This colour is used for names of people who are not online.
     */
    private final int textColor = ContextCompat.getColor(getContext(), R.color.slidingMenuHelper);

    /**
     * One dialog is created on the first delete request and reused after that, with its message
     * and Yes action swapped in each time.
     */
    private AlertDialog dialog;
    private ListView listView;
    private int limit = -1;

    /**
     * allPeople is the full set; visiblePeople holds the entries that passed the last filter, and
     * every position the list uses indexes visiblePeople.
     */
    private LinkedList<PeopleData> allPeople = new LinkedList<>();
    private LinkedList<PeopleData> visiblePeople = new LinkedList<>();

    public PeopleSlidingMenuAdapter(Context context, ListView listView, int limit) {
        super(context);
        this.listView = listView;
        this.limit = limit;
    }

    /**
     * The person is appended to both lists, so they show even while a filter is active. A person
     * added twice appears twice, because LinkedList keeps duplicates.
     */
    public void addPerson(PeopleData person) {
        synchronized (LOCK) {
            allPeople.add(person);
            visiblePeople.add(person);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the first equal entry from each list. A person who is not present leaves both lists
     * as they were, but the list is still notified.
     */
    public void removePerson(PeopleData person) {
        synchronized (LOCK) {
            allPeople.remove(person);
            visiblePeople.remove(person);
        }
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        synchronized (LOCK) {
            allPeople.clear();
            visiblePeople.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * The count comes from the filtered list, so it matches the positions passed to getView.
     */
    @Override
    public int getCount() {
        return getVisibleCount();
    }

    public int getVisibleCount() {
        return visiblePeople.size();
    }

    public int getTotalCount() {
        return allPeople.size();
    }

    /**
     * An out-of-range position throws IndexOutOfBoundsException from the LinkedList.
     */
    public PeopleData getPerson(int position) {
        return visiblePeople.get(position);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder vh;
        // Rows are recycled: a new row is inflated only when none is offered, and its holder is
        // kept in the view tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_people_selection, parent,false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = ((ViewHolder) convertView.getTag());
        }

        final PeopleData m_people = getPerson(position);
        // A null entry leaves the row unbound and returns it as it is.
        if (m_people == null) {
            return convertView;
        }

        loadAvatar(m_people, vh.iv);
        vh.tvTop.setText(m_people.name);

        bindShareCount(vh, m_people);

        // Listeners are set again on every bind, so a recycled row acts on the person now shown in
        // it, not on the one it showed before.
        vh.ivOverflow.setOnClickListener(v -> showOverflowMenu(position, vh));
        vh.ivCamera.setOnClickListener(v -> ((MainActivity) getContext()).openCamera(m_people));

        // The name is white when isOnline holds; otherwise it uses the helper colour read at
        // construction.
        vh.tvTop.setTextColor(isOnline(m_people) ? Color.WHITE : textColor);

        bindBlockedState(vh, m_people);
        bindConnectedState(vh, m_people);
        bindShareToggle(vh, m_people);

        // The tutorial check runs only for unblocked people.
        if (isUnblocked(m_people) && getCount() != 0) {
            Logger.log("position people yang di hover %d", position);
            showHoverIfEligible(vh, m_people);
        }

        return convertView;
    }

    /**
     * blocked is held as the string "0" or "1"; a null value makes equals throw
     * NullPointerException.
     */
    private boolean isUnblocked(PeopleData people) {
        return people.blocked.equals("0");
    }

    /**
     * Shows the share hint only when the search flag is set and the connected, grid and
     * notification flags are all unset.
     */
    private void showHoverIfEligible(ViewHolder vh, PeopleData people) {
        // The four tutorial flags are read again on each bind, so a flag that changes takes effect
        // on the next redraw.
        boolean connectedShown = BackPressHandler.isSlidingConnectedShown(getContext());
        boolean searchShown = BackPressHandler.isSlidingSearchShown(getContext());
        boolean hoveredGrid = BackPressHandler.hasHoveredGrid(getContext());
        boolean hoveredNotification = BackPressHandler.hasHoveredNotification(getContext());

        if (people.blocked.equals("0") && !connectedShown && searchShown && !hoveredGrid && !hoveredNotification) {
            showShareHint(vh);
        }
    }

    private void showShareHint(ViewHolder vh) {
        // Every row uses the same civ id, so this lookup finds the first view with that id
        // anywhere in the activity. The hint is shown only if such a view is currently attached.
        if (((Activity) getContext()).findViewById(vh.civ.getId()) != null) {
            // Closing the connected hint opens the camera hint, which chains the two tutorials.
            SlidingTutorials.showSlidingConnected((Activity) getContext(), vh.civ.getId(), v -> showCameraHint(vh));
        }
    }

    private void showCameraHint(ViewHolder vh) {
        // Closing the camera hint invalidates the list, so every row is bound again.
        SlidingTutorials.showSlidingCamera((Activity) getContext(), vh.ivCamera.getId(), v -> notifyDataSetInvalidated());
    }

    private void bindShareToggle(ViewHolder vh, PeopleData m_people) {
        // The toggle's checked state becomes the new sharing value. It is written to the model
        // before the request is sent, so the UI updates at once.
        vh.civ.setOnClickListener(v -> {
            boolean isChecked = vh.civ.isChecked();
            m_people.is_connected = isChecked ? "1" : "0";

            Map<String, String> params = new HashMap<>();
            params.put("user_ids", m_people.user_id);
            params.put("value", isChecked ? "1" : "0");

            // The request sends the person's user id and "1" or "0" as the new value.
            new AddShareWithRequest().setParams(params).execute(getContext(), new ApiCallback() {
                @Override
                public void onError(String errorMessage) {
                    // roll back the local change
                    if (!isChecked && m_people.out_of_range.equals("1") && m_people.is_connected.equals("0") && m_people.share_with_me.equals("0")) {
                        ((MainActivity) getContext()).onOutOfRangePeopleRestored();
                        // This undoes the hide done below. The person is marked connected again
                        // and re-added, but because addPerson appends, they return at the end of
                        // both lists.
                        m_people.is_connected = "1";
                        addPerson(m_people);
                        AndroidUtils.setListViewHeightToContent(listView);
                    } else {
                        // This flips both the model and the toggle back. For example, an uncheck
                        // set is_connected to "0", and the error sets it back to "1" and re-checks
                        // the view.
                        m_people.is_connected = m_people.is_connected.equals("1") ? "0" : "1";
                        vh.civ.setChecked(!vh.civ.isChecked());
                    }
                    MessageUtils.showToast(getContext(), "Choose user failed = " + m_people.name);
                    Logger.log("add share with error");
                }

                @Override
                public void onResponse(BaseResponse response) {
                    Logger.log("add share with sukses");
                    // A newly checked person is added to the selected-people store; an unchecked
                    // one is passed to updatePerson with is_connected already "0".
                    if (isChecked) {
                        SelectedPeopleManager.addPerson(m_people);
                    } else {
                        SelectedPeopleManager.updatePerson(m_people);
                    }
                }
            });

            // This runs as soon as execute returns, not when the server replies. It uses the same
            // condition as the error branch above, so that branch can undo this hide.
            if (!isChecked && m_people.out_of_range.equals("1") && m_people.is_connected.equals("0") && m_people.share_with_me.equals("0")) {
                ((MainActivity) getContext()).onOutOfRangePeopleHidden();
                removePerson(m_people);
                AndroidUtils.setListViewHeightToContent(listView);
            }
        });
    }

    private void bindShareCount(ViewHolder vh, PeopleData m_people) {
        // parseInt throws NumberFormatException if the count is not numeric. The count picks the
        // plural form and also fills its placeholder; for example, a count of 1 selects the
        // singular string.
        int shareCount = Integer.parseInt(m_people.today_share_count);

        String displayCount = getContext().getResources().getQuantityString(R.plurals.sliding_people_share_count, shareCount, shareCount);
        vh.tvBottom.setText(displayCount);
    }

    private void bindConnectedState(ViewHolder vh, PeopleData m_people) {
        // Values other than "1" and "0" leave the toggle as the recycled row had it.
        if (m_people.is_connected.equals("1")) {
            vh.civ.setChecked(true);
        } else if (m_people.is_connected.equals("0")) {
            vh.civ.setChecked(false);
        }
    }

    private void bindBlockedState(ViewHolder vh, PeopleData m_people) {
        // Blocked people lose the camera and share toggle and show the block icon; values other
        // than "1" and "0" change nothing.
        if (m_people.blocked.equals("1")) {
            vh.ivCamera.setVisibility(View.GONE);
            vh.civ.setVisibility(View.GONE);
            vh.iv_block.setVisibility(View.VISIBLE);
        } else if (m_people.blocked.equals("0")) {
            vh.ivCamera.setVisibility(View.VISIBLE);
            vh.civ.setVisibility(View.VISIBLE);
            vh.iv_block.setVisibility(View.GONE);
        }
    }

    private void toggleBlock(final int position, final ViewHolder vh) {
        final PeopleData m_people = getPerson(position);

        if (m_people == null) {
            return;
        }

        // Blocking also clears the connection and unchecks the toggle, but unblocking does not
        // restore the connection.
        if (m_people.blocked.equals("1")) {
            m_people.blocked = "0";
        } else if (m_people.blocked.equals("0")) {
            m_people.blocked = "1";
            m_people.is_connected = "0";
            vh.civ.setChecked(false);
        }

        // The row is updated before the request goes out, so the new state shows at once.
        bindBlockedState(vh, m_people);

        SetBlockRequest request = new SetBlockRequest();
        // The request receives the person already changed above, together with the list view.
        request.getBlockToggle().send(getContext(), m_people, listView);
    }

    private void deletePeopleRemote(PeopleData m_people) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", m_people.user_id);

        // On failure the user sees a network-error toast, but the local removal done in
        // confirmDelete stays in place.
        new DeleteOldPeopleApi().setParams(params).execute(getContext(), new ApiCallback() {
            @Override
            public void onError(String errorMessage) {
                MessageUtils.showToast(getContext(), getContext().getString(R.string.error_jaringan));
                Logger.log("delete old people gagal");
            }

            @Override
            public void onResponse(BaseResponse response) {
                Logger.log("delete old people sukses");
            }
        });
    }

    private void confirmDelete(final int position){
        // Any exception here, such as a bad position, is dropped, and then no dialog is shown.
        try {
            final PeopleData m_people = getPerson(position);

            // The listener captures the person at the moment the dialog opens, so a later change
            // of position cannot redirect the delete.
            DialogInterface.OnClickListener yesListener = (dialogInterface, i) -> {
                // Removes the person shown when the dialog opened from both lists, so a later
                // filter does not show them again.
                removePerson(m_people);
                deletePeopleRemote(m_people);
            };

            String message = getContext().getString(R.string.message_delete_people, m_people.name);

            // On later calls only the Yes action and the message are replaced; the No action from
            // the first build still dismisses the shared dialog.
            if (dialog == null) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                builder.setMessage(message);
                builder.setCancelable(false)
                        .setPositiveButton(getContext().getString(android.R.string.yes), yesListener)
                        .setNegativeButton(getContext().getString(android.R.string.no), (dialogInterface, i) -> dialog.dismiss());
                dialog = builder.create();
            } else {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(android.R.string.yes), yesListener);
                dialog.setMessage(message);
            }
            dialog.show();
        } catch (Exception e){}
    }

    private boolean isOnline(PeopleData m_people) {
        // A person counts as online only when out_of_range is not "1" and online is nonzero.
        return !m_people.out_of_range.equals("1") && m_people.online != 0;
    }

    private void loadAvatar(PeopleData m_people, ImageView target) {
        // Avatars of people who are not online are dimmed to 20% opacity.
        target.setAlpha(isOnline(m_people) ? 1.0f : 0.2f);

        // The same circular placeholder is used while loading, when the load fails, and when
        // image_url is null.
        RequestOptions imageOptions = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.image_placeholder_circle)
                .error(R.drawable.image_placeholder_circle)
                .fallback(R.drawable.image_placeholder_circle);

        Glide.with(getContext())
                .load(m_people.image_url)
                .apply(imageOptions)
                .thumbnail(0.1f)
                .into(target);
    }

    /**
     * The caller's list becomes allPeople itself, while visiblePeople is refilled with all its
     * entries, which resets any filter.
     */
    public void setPeople(LinkedList<PeopleData> people) {
        synchronized (LOCK) {
            this.allPeople = people;
            visiblePeople.clear();
            visiblePeople.addAll(allPeople);
        }
        notifyDataSetChanged();
    }

    /**
     * Any argument that is not a PeopleData throws ClassCastException.
     */
    @Override
    public void add(Object people) {
        addPerson((PeopleData) people);
    }

    @Override
    public void remove(Object people) {
        removePerson((PeopleData) people);
    }

    /**
     * The match is a case-insensitive substring test, so the text "an" matches "Hannah". Empty or
     * null text shows everyone. This method neither takes LOCK nor notifies the list.
     */
    public void filter(CharSequence charSequence) {
        visiblePeople.clear();
        if (TextUtils.isEmpty(charSequence)) {
            visiblePeople.addAll(allPeople);
        } else {
            for (int i = 0; i < allPeople.size(); i++) {
                if (allPeople.get(i).name.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                    visiblePeople.add(allPeople.get(i));
                }
            }
        }
    }

    public void showOverflowMenu(final int position, final ViewHolder vh) {
        final PeopleData m_people = getPerson(position);

        if (m_people == null) {
            return;
        }

        // The popup is anchored to the row's overflow icon.
        PopupMenu popupMenu = new PopupMenu(getContext(), vh.ivOverflow);

        // Blocked people get a different menu layout from the one used for unblocked people.
        if (m_people.blocked.equals("1")) {
            popupMenu.getMenuInflater().inflate(R.menu.sliding_people_menu_blocked, popupMenu.getMenu());
        } else {
            popupMenu.getMenuInflater().inflate(R.menu.sliding_people_menu, popupMenu.getMenu());
        }

        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_group_chat:
                    // findActivity may return null, and in that case the action does nothing.
                    PeopleActionListener listener = (PeopleActionListener) BaseActivity.findActivity(getContext());
                    if (listener != null) {
                        listener.showRequestPhotoDialog(m_people);
                    }
                    break;
                case R.id.menu_unblock_people:
                // Both the block and the unblock item call toggleBlock, which flips the state
                // whichever way it currently is.
                case R.id.menu_block_people:
                    toggleBlock(position, vh);
                    break;
                case R.id.menu_delete_people:
                    confirmDelete(position);
                    break;
                default:break;
            }
            // Returning true marks every menu click as handled.
            return true;
        });

        popupMenu.show();
    }

    /**
     * ButterKnife fills these fields from the row view by id when the holder is built.
     */
    public static class ViewHolder {

        @BindView(R.id.tvTop)
        TextView tvTop;
        @BindView(R.id.tvBottom)
        TextView tvBottom;
        @BindView(R.id.ibBlock)
        ImageButton ibBlock;
        @BindView(R.id.iv)
        ImageView iv;
        @BindView(R.id.iv_block)
        ImageView iv_block;
        @BindView(R.id.civ)
        CheckableImageView civ;
        @BindView(R.id.ivCamera)
        ImageView ivCamera;
        @BindView(R.id.ivOverflow)
        ImageView ivOverflow;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        // ListView treats rows as not enabled, so tapping a row does nothing; the buttons inside
        // each row still receive their own clicks.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
