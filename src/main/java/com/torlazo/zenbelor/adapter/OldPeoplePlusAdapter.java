/*
 * Supplies a ListView with one row per PeopleData, showing photo, name, today's share count,
 * connection check icon, block badge and per-row action icons. getView inflates or recycles
 * list_item_people through ViewHolder, binds the person's string flags ("1"/"0" in blocked,
 * is_connected, out_of_range) to view states, and wires click listeners for that row. The overflow
 * menu leads either to a confirm dialog followed by DeleteOldPeopleApi, or to a local block toggle
 * that is then sent with SetBlockRequest. The check icon sends AddShareWithRequest and flips
 * is_connected once the server answers. Writes to the people list are guarded by the inherited
 * LOCK and followed by notifyDataSetChanged, while reads such as getCount and getPerson do not
 * lock.
 */
package com.torlazo.zenbelor.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.activity.OldPeoplePlusActivity;
import com.torlazo.zenbelor.network.response.BaseResponse;
import com.torlazo.zenbelor.network.response.PeopleData;
import com.torlazo.zenbelor.view.CheckableImageView;
import com.torlazo.zenbelor.view.ContinuedLineView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import unnamed.AddShareWithRequest;
import unnamed.ApiCallback;
import unnamed.SetBlockRequest;
import android.support.v4.content.ContextCompat;
import unnamed.DeleteOldPeopleApi;
import unnamed.Logger;
import unnamed.MessageUtils;
import unnamed.PeopleAdapter;
import unnamed.PeopleActionListener;

public class OldPeoplePlusAdapter extends PeopleAdapter {

    /**
     * Rows in display order. setPeople replaces this reference with the caller's list object, so
     * later add and remove calls change that same list.
     */
    private LinkedList<PeopleData> people = new LinkedList<>();
    /**
     * Built on the first delete and reused afterwards; later deletes only swap its message and its
     * positive-button handler.
     */
    private AlertDialog dialog;
    /**
     * Handed to SetBlockRequest.send when a block state is toggled.
     */
    private ListView listView;

    public OldPeoplePlusAdapter(Context context, ListView listView) {
        super(context);
        this.listView = listView;
    }

    /**
     * The person is appended under LOCK, and observers are notified only after the lock is
     * released.
     */
    public void addPerson(PeopleData person) {
        synchronized (LOCK) {
            people.add(person);
        }

        notifyDataSetChanged();
    }

    /**
     * LinkedList.remove(Object) drops the first element equal to person. If there is no such
     * element the list is unchanged, but observers are still notified.
     */
    public void removePerson(PeopleData person) {
        synchronized (LOCK) {
            people.remove(person);
        }

        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        synchronized (LOCK) {
            people.clear();
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return people.size();
    }

    public PeopleData getPerson(int index) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException instead of returning null,
        // so the null checks in callers only cover null entries stored in the list.
        return people.get(index);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated only when the ListView has none to recycle. The overflow tint does
        // not depend on the person, so it is applied once per inflated row.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Passing parent with attachToRoot false gives the row the parent's layout params
            // while leaving the attaching to the ListView.
            convertView = inflater.inflate(R.layout.list_item_people, parent, false);
            holder = new ViewHolder(convertView);
            holder.ivOverflow.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorIconOverflow));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PeopleData person = getPerson(position);

        if (person != null) {
            loadPhoto(person, holder.iv);

            holder.tvTop.setText(person.name);
            updateShareCount(holder, person);

            // Inactive people (see isActive) get the overflow icon color for their name instead of
            // the header color.
            int color = ContextCompat.getColor(getContext(), isActive(person) ? R.color.colorHeader : R.color.colorIconOverflow);
            holder.tvTop.setTextColor(color);

            // Both updates change views only for the values "1" and "0"; any other value leaves
            // whatever state a recycled row last showed.
            updateBlockState(holder,person);
            updateConnected(holder,person);
            // The listeners are recreated on every bind and capture this position and person, so a
            // recycled row acts on the person it now shows.
            holder.ivOverflow.setOnClickListener(view -> showOverflowMenu(position, holder));

            holder.ivRequest.setOnClickListener(view -> {
                // The context must implement PeopleActionListener, and for the camera icon must
                // be an OldPeoplePlusActivity; otherwise the cast throws ClassCastException on
                // click.
                PeopleActionListener listener = (PeopleActionListener) getContext();
                listener.showRequestPhotoDialog(person);
            });
            holder.ivCamera.setOnClickListener(view -> {
                ((OldPeoplePlusActivity)getContext()).checkCameraPermission(person);
            });

            setupShareClick(holder, person);
            updateDivider(position, holder);
        }

        return convertView;
    }

    /**
     * Blocked "1" hides the camera, request and check icons and shows the block badge, and "0"
     * does the reverse. blocked must be non-null, since equals is called on it.
     */
    private void updateBlockState(ViewHolder holder, PeopleData person) {

        if(person.blocked.equals("1"))
        {
            holder.ivCamera.setVisibility(View.GONE);
            holder.ivRequest.setVisibility(View.GONE);
            holder.civ.setVisibility(View.GONE);
            holder.ivBlock.setVisibility(View.VISIBLE);
        }
        else if (person.blocked.equals("0"))
        {
            holder.ivCamera.setVisibility(View.VISIBLE);
            holder.ivRequest.setVisibility(View.VISIBLE);
            holder.civ.setVisibility(View.VISIBLE);
            holder.ivBlock.setVisibility(View.GONE);
        }

    }

    /**
     * Only the last row swaps its divider for the space. With three people, rows 0 and 1 show
     * bottomLine, and row 2 hides it and shows space.
     */
    private void updateDivider(int position, ViewHolder holder) {
        if (position == (getCount() - 1)) {
            holder.bottomLine.setVisibility(View.GONE);
            holder.space.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
            holder.space.setVisibility(View.GONE);
        }
    }


    /**
     * today_share_count must be a decimal integer string or parseInt throws NumberFormatException.
     * The count is passed twice: once to pick the plural form and once as the format argument. For
     * example, "1" picks the singular quantity string and fills in 1.
     */
    private void updateShareCount(ViewHolder holder, PeopleData person) {
        int count = Integer.parseInt(person.today_share_count);
        String text = getContext().getResources().getQuantityString(R.plurals.share_count, count, count);

        holder.tvBottom.setText(text);
    }
    /**
     * The person's state is changed and the row redrawn before the request is sent, and the
     * request carries the already changed PeopleData. Blocking also sets is_connected to "0" and
     * unchecks the check icon. A blocked value other than "1" or "0" changes nothing locally, but
     * the request is still sent.
     */
    private void toggleBlock(int pos, ViewHolder holder) {

        PeopleData peopleData = getPerson(pos);
        if (peopleData != null) {
            if (peopleData.blocked.equals("1")) {
                peopleData.blocked = "0";
            } else if (peopleData.blocked.equals("0")){
                peopleData.blocked = "1";
                peopleData.is_connected="0";
                holder.civ.setChecked(false);
            }
            updateBlockState(holder, peopleData);
            new SetBlockRequest()
                    .getBlockToggle()
                    .send(getContext(),peopleData,listView);
        }
    }

    /**
     * Sets the check icon from is_connected, touching it only for "1" or "0".
     */
    private void updateConnected(ViewHolder holder, PeopleData person) {
        if (person.is_connected.equals("1")) {
            holder.civ.setChecked(true);
        } else if (person.is_connected.equals("0")) {
            holder.civ.setChecked(false);
        }
    }

    /**
     * Any exception while building or showing the dialog is swallowed, so a bad position or a
     * context that cannot host a dialog simply shows nothing. setCancelable(false) lets only the
     * two buttons close it.
     */
    private void showDeleteDialog(int position) {
        try {
            PeopleData person = getPerson(position);

            DialogInterface.OnClickListener deleteHandler = (dialogInterface, i) -> {
                // Removes the person shown when the menu was opened, even if the list changed
                // since. The row disappears locally before the server is asked to delete it.
                removePerson(person);
                deletePeople(person);
            };

            // The formatted message receives the person's name as its argument.
            String message = getContext().getString(R.string.delete_old_people, person.name);

            if (dialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                builder.setMessage(message);

                builder.setCancelable(false)
                        .setPositiveButton(getContext().getString(android.R.string.yes), deleteHandler)
                        .setNegativeButton(getContext().getString(android.R.string.no), (dialogInterface, i) -> dialog.dismiss());

                dialog = builder.create();
            } else {
                // Replacing the positive handler on the reused dialog ensures that "yes" deletes
                // the person chosen now and not the one from the first dialog.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(android.R.string.yes), deleteHandler);
                dialog.setMessage(message);
            }

            dialog.show();
        } catch (Exception e) {
            // silently ignore
        }
    }

    /**
     * Sends the single user_id to DeleteOldPeopleApi. A success is only logged. An error shows a
     * toast and a log line, and the list stays as removePerson left it.
     */
    private void deletePeople(PeopleData person) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", person.user_id);

        new DeleteOldPeopleApi()
                .setParams(params)
                .execute(getContext(), new ApiCallback() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        Logger.log("delete old people sukses");
                    }

                    @Override
                    public void onError(String message) {
                        MessageUtils.showToast(getContext(), getContext().getString(R.string.call_api_error));
                        Logger.log("delete old people gagal");
                    }
                });
    }

    /**
     * A tap sends the person's id under "user_ids". is_connected is changed only after a
     * successful response, and on that path nothing calls notifyDataSetChanged.
     */
    private void setupShareClick(ViewHolder holder, PeopleData person) {
        holder.civ.setOnClickListener(view -> {
            Map<String, String> params = new HashMap<>();
            params.put("user_ids", person.user_id);

            new AddShareWithRequest()
                    .setParams(params)
                    .execute(getContext(), new ApiCallback() {
                        @Override
                        public void onResponse(BaseResponse response) {
                            if (person.is_connected != null) {
                                // "1" becomes "0", and any other non-null value becomes "1".
                                person.is_connected = person.is_connected.equals("1") ? "0" : "1";
                                Logger.log("add share with sukses");
                            }
                        }

                        @Override
                        public void onError(String message) {
                            // Rebinding the rows makes updateConnected redraw the check icon from
                            // the unchanged is_connected value.
                            notifyDataSetChanged();
                            MessageUtils.showToast(getContext(), getContext().getString(R.string.call_api_error));
                            Logger.log("add share with error");
                        }
                    });
        });
    }

    /**
     * A person is active only when out_of_range is not "1" and online is nonzero. For example,
     * out_of_range "0" with online 1 is active, while online 0 is inactive whatever out_of_range
     * holds.
     */
    private boolean isActive(PeopleData person) {
        return !person.out_of_range.equals("1") && person.online != 0;
    }

    /**
     * Inactive photos are drawn at 20% opacity. Glide shows the gray drawable while loading, on
     * failure and for a null image_url, crops the image to a circle, and first shows a thumbnail
     * at one tenth of the size.
     */
    private void loadPhoto(PeopleData person, ImageView iv) {
        iv.setAlpha(isActive(person) ? 1f : 0.2f);

        RequestOptions imageOptions = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.bg_gray)
                .error(R.drawable.bg_gray)
                .fallback(R.drawable.bg_gray);

        Glide.with(getContext())
                .load(person.image_url)
                .apply(imageOptions)
                .thumbnail(0.1f)
                .into(iv);
    }

    @Override
    public void add(Object obj) {
        // The cast throws ClassCastException for anything that is not a PeopleData.
        addPerson((PeopleData) obj);
    }

    @Override
    public void remove(Object obj) {
        removePerson((PeopleData) obj);
    }

    @Override
    public Object getItem(int position) {
        return getPerson(position);
    }

    public void setPeople(LinkedList<PeopleData> people) {
        synchronized (LOCK) {
            this.people = people;
        }

        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Together with isEnabled returning false, every row is reported as disabled, so interaction
     * happens only through the listeners on each row's child views.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * The menu resource depends on the current block state: "1" uses the variant with an unblock
     * item. menu_send_location must exist in both menus, because findItem's result is used without
     * a check.
     */
    public void showOverflowMenu(final int position, final ViewHolder holder) {
        PeopleData person = getPerson(position);

        if (person != null) {
            PopupMenu menu = new PopupMenu(getContext(), holder.ivOverflow);

            if(person.blocked.equals("1")) {
                menu.getMenuInflater().inflate(R.menu.menu_people_old_with_unblocked, menu.getMenu());
            }
            else
            {
                menu.getMenuInflater().inflate(R.menu.menu_people_old, menu.getMenu());

            }

            menu.getMenu().findItem(R.id.menu_send_location).setVisible(false);

            menu.setOnMenuItemClickListener(menuItem -> {
                switch (menuItem.getItemId()) {
                    case R.id.menu_delete:
                        showDeleteDialog(position);
                        break;
                    // The block and unblock items both call toggleBlock, which decides the
                    // direction from the person's current blocked value.
                    case R.id.menu_block:
                        toggleBlock(position, holder);
                        break;
                    case  R.id.menu_unblock:
                        toggleBlock(position, holder);
                        break;

                }

                // Returning true marks every click as handled, including items that match no case.
                return true;
            });

            menu.show();
        }
    }

    /**
     * ButterKnife.bind fills the annotated fields from the row view. The fields are
     * package-private so that code in the same package can assign them.
     */
    public static class ViewHolder {
        @BindView(R.id.bottom_line) ContinuedLineView bottomLine;
        @BindView(R.id.iv) ImageView iv;
        @BindView(R.id.tv_top) TextView tvTop;
        @BindView(R.id.tv_bottom) TextView tvBottom;
        @BindView(R.id.rl_content_main) RelativeLayout rlContentMain;
        @BindView(R.id.space) Space space;
        @BindView(R.id.civ) CheckableImageView civ;
        @BindView(R.id.iv_overflow) ImageView ivOverflow;
        @BindView(R.id.iv_block) ImageView ivBlock;
        @BindView(R.id.iv_request) ImageView ivRequest;
        @BindView(R.id.iv_camera) ImageView ivCamera;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
