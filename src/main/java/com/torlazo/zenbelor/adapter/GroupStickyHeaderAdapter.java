/*
 * Shows a list of SettingsData rows in up to three sections, with a sticky header for each section
 * taken from the row's type. The caller supplies the list and the three section counts through
 * setGroups or setLoadingMode. getView binds one row through bindItem, which picks a placeholder,
 * "none found", spinner or full group layout from the position, the counts and the row's fields.
 * It then may start a button hint. The header views carry section titles and may start section
 * prompts. Join, menu, info and image clicks are passed to the hosting activity, so the adapter's
 * context must be one of the activity types it casts to.
 */
package com.torlazo.zenbelor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.GlideException;
import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.activity.BaseStickyHeaderGroupActivity;
import com.torlazo.zenbelor.activity.GroupActivity;
import com.torlazo.zenbelor.activity.SingleImageActivity;
import com.torlazo.zenbelor.view.ContinuedLineView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AndroidUtils;
import unnamed.AppUtils;
import unnamed.BackPressHandler;
import android.support.v4.content.ContextCompat;
import com.bumptech.glide.load.DataSource;
import unnamed.GroupTutorials;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import unnamed.Logger;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.SettingsData;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Adapter for a sticky-header list of SettingsData rows in three sections keyed by type 0, 1
 * and 2; the header id of a row is its type.
 */
@SuppressWarnings("unchecked")
public class GroupStickyHeaderAdapter extends ArrayAdapter implements StickyListHeadersAdapter {

    /**
     * Replaced as a whole by setGroups, which keeps the caller's list itself, so add, remove and
     * clear change that list too.
     */
    private List<SettingsData> items = new ArrayList<>();
    /**
     * Static, so every instance of this adapter shares one lock; it guards only add, remove and
     * clear, while reads such as getCount and getGroup do not take it.
     */
    private final static Object LOCK = new Object();

    /**
     * The three counts come only from setGroups and are never recomputed from items; they drive
     * the placeholder positions in bindItem and the header titles.
     */
    private int type0Count;
    private int type1Count;
    private int type2Count;

    /**
     * When true, bindItem skips the placeholder-by-position checks and only hides the "none found"
     * text before the normal group binding.
     */
    private boolean loadingMode;

    /**
     * ArrayAdapter's add, getItem and remove are routed to this class's own list, because the
     * superclass is built without any list of its own.
     */
    @Override
    public void add(Object object) {
        addItem((SettingsData) object);
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    @Override
    public void remove(Object object) {
        removeItem((SettingsData)object);
    }

    public GroupStickyHeaderAdapter(Context context) {
        // The resource id -1 is never used, since getView inflates row_groups_all itself.
        super(context, -1);
    }

    public List<SettingsData> getItems() {
        // Returns the live list, not a copy.
        return items;
    }

    /**
     * When items is null nothing is added, but the list is still told to refresh.
     */
    public void addItem(SettingsData item) {
        synchronized (LOCK) {
            if (items != null) {
                items.add(item);
            }
        }
        GroupStickyHeaderAdapter.this.notifyDataSetChanged();
    }

    @Override
    public void clear() {
        synchronized (LOCK) {
            if (items != null) {
                items.clear();
            }
        }
        GroupStickyHeaderAdapter.this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public SettingsData getGroup(int position) {
        return items.get(position);
    }

    public void removeItem(SettingsData item) {
        synchronized (LOCK) {
            if (items != null) {
                items.remove(item);
            }
        }
        GroupStickyHeaderAdapter.this.notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Both overrides return false, so no row reacts to list item clicks; all interaction comes
        // from the listeners set on the row's child views.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // The progress bar tint is applied only when a row is first inflated; a recycled row keeps
        // the tint it already has.
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(this.getContext());
            convertView = inflater.inflate(R.layout.row_groups_all, parent, false);
            holder = new ViewHolder(convertView);
            holder.pbLoadingGroup.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.groupAccent), PorterDuff.Mode.SRC_IN);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The row is bound before a hint is considered, so the hint is anchored to buttons that
        // already show this row's state.
        bindItem(position, holder);
        showHintIfNeeded(holder, position);

        return convertView;
    }

    /**
     * Chooses one of four looks for the row: blank, "none found" text, loading spinner, or the
     * full group content. The checks run in order and the first that matches returns.
     */
    private void bindItem(int position, ViewHolder holder) {

        SettingsData mgroup = getGroup(position);

        if (mgroup != null) {

            if(!loadingMode) {

                Logger.log("masuk bukan loading mode");

                // empty sections still take one placeholder row
                int withPlaceHolderType0Count = type0Count == 0 ? 1 : type0Count;
                int withPlaceHolderType1Count = type1Count == 0 ? 1 : type1Count;

                // For example, with counts 0, 3 and 0 the blank placeholder sits at position 0,
                // type 1 rows fill positions 1 to 3, and position 4 shows the "no type 2" text.
                // These checks go only by position and counts, not by the row's own content.
                if (position == 0 && type0Count == 0) {

                    holder.rlContentMain.setVisibility(View.GONE);
                    holder.rlLoadingGroup.setVisibility(View.GONE);
                    holder.tvNoGroup.setVisibility(View.GONE);
                    return;
                }

                // With type0Count 2 and type1Count 0, position 2 is the type 1 placeholder that
                // shows the "no type 1" text.
                if (position == withPlaceHolderType0Count && type1Count == 0) {

                    holder.rlContentMain.setVisibility(View.INVISIBLE);
                    holder.rlLoadingGroup.setVisibility(View.GONE);
                    holder.tvNoGroup.setText(R.string.group_no_type1_found);
                    holder.tvNoGroup.setVisibility(View.VISIBLE);
                    return;
                }

                // The type 2 placeholder comes after both earlier sections, each counted as at
                // least one row; with counts 0, 0 and 0 it is position 2.
                if (position == withPlaceHolderType0Count + withPlaceHolderType1Count && type2Count == 0) {

                    holder.rlContentMain.setVisibility(View.INVISIBLE);
                    holder.rlLoadingGroup.setVisibility(View.GONE);
                    holder.tvNoGroup.setText(R.string.group_no_type2_found);
                    holder.tvNoGroup.setVisibility(View.VISIBLE);
                    return;
                }
            } else {
                // In loading mode the positional checks are skipped entirely.
                holder.tvNoGroup.setVisibility(View.GONE);
            }

            // A row without a group id keeps its slot but shows nothing.
            if (mgroup.getGroupId() == null) {
                holder.rlContentMain.setVisibility(View.INVISIBLE);
                holder.rlLoadingGroup.setVisibility(View.GONE);
            } else {

                final Context ctx = holder.tvTop.getContext();

                holder.rlContentMain.setVisibility(View.VISIBLE);
                holder.rlLoadingGroup.setVisibility(View.GONE);
                holder.tvNoGroup.setVisibility(View.GONE);

                // Rows of any other type get only the visibility and bottom line handling below.
                if (mgroup.getType() == 0 || mgroup.getType() == 1 || mgroup.getType() == 2) {

                    holder.tvBottom.setVisibility(View.VISIBLE);

                    holder.buttonLeft.setText(ctx.getString(R.string.group_button_left));
                    holder.buttonRight.setText(ctx.getString(R.string.group_button_join));
                    // A row with no join state keeps no listener from the group it showed before.
                    holder.buttonRight.setOnClickListener(null);

                    holder.tvTop.setMaxLines(1);
                    holder.rlContentMain.setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.white));

                    loadImage(mgroup.getImageUrl(), holder.iv);

                    holder.tvTop.setText(mgroup.getGroupName());
                    holder.tvCounter.setText(mgroup.getMemberCount());

                    // Decides both the bottom text and which join and menu behaviour the row gets.
                    boolean isOwner = mgroup.getIsOwner().equals("1");

                    // set bottom text
                    String creator;

                    // Flips the button label at once by comparing its current text to the two
                    // string resources, then asks the activity to send the request. The password
                    // is passed only when the user is the owner or already connected; otherwise
                    // null is sent.
                    View.OnClickListener joinListener = v -> {

                        if (holder.buttonRight.getText().equals(getContext().getString(R.string.group_button_join_cancel))) {
                            setButtonState(holder, false);
                        } else if(holder.buttonRight.getText().equals(getContext().getString(R.string.group_button_join))) {
                            setButtonState(holder, true);
                        }

                        if(isOwner || mgroup.getIsConnected().equals("1")) {
                            ((BaseStickyHeaderGroupActivity)getContext()).sendJoinRequest(mgroup, mgroup.getPassword());
                        } else {
                            ((BaseStickyHeaderGroupActivity)getContext()).sendJoinRequest(mgroup, null);
                        }
                    };

                    // Owners get the menu button; the join button is wired only when the
                    // connection state is non-empty.
                    if (isOwner) {

                        creator = getContext().getString(R.string.group_all_creator);
                        holder.tvBottom.setText(creator);

                        holder.buttonLeft.setVisibility(View.VISIBLE);
                        holder.ivLock.setVisibility(View.GONE);

                        holder.buttonLeft.setOnClickListener(v -> {
                            ((GroupActivity)getContext()).showGroupMenu(holder.buttonLeft, mgroup);
                        });

                        // Clicking buttonLeft requires the context to be a GroupActivity.
                        if(!TextUtils.isEmpty(mgroup.getIsConnected())) {

                            holder.buttonRight.setOnClickListener(joinListener);
                            setButtonState(holder,  mgroup.getIsConnected().equals("1"));
                        }

                    } else {

                        creator = getContext().getString(R.string.group_all_members) + " " + mgroup.getOwnerName();

                        holder.tvBottom.setText(creator);

                        holder.buttonLeft.setVisibility(View.GONE);

                        if (!TextUtils.isEmpty(mgroup.getIsConnected())) {

                            // A connected non-owner gets the joined style and the same toggle
                            // listener.
                            if (mgroup.getIsConnected().equals("1")) {

                                holder.ivLock.setVisibility(View.GONE);
                                setButtonState(holder, true);
                                holder.buttonRight.setOnClickListener(joinListener);

                            } else {

                                View.OnClickListener joinRequestListener;

                                // A password-protected group opens the join dialog instead of
                                // sending a request straight away.
                                if(TextUtils.isEmpty(mgroup.getPassword())) {

                                    joinRequestListener = joinListener;
                                } else {

                                    joinRequestListener = v -> ((BaseStickyHeaderGroupActivity) getContext()).showJoinGroupDialog(mgroup);
                                }

                                holder.buttonRight.setOnClickListener(joinRequestListener);
                                setButtonState(holder,false);
                            }
                        }
                    }

                    // This runs after both branches above, so the lock icon ends up visible
                    // exactly when the password is non-empty, whatever those branches set.
                    if(TextUtils.isEmpty(mgroup.getPassword())) {

                        holder.ivLock.setVisibility(View.GONE);
                    } else {

                        holder.ivLock.setVisibility(View.VISIBLE);
                    }

                    // The group is looked up again by position when clicked, so the info shown is
                    // whatever sits at that position at click time.
                    View.OnClickListener showGroupInfoListener = v -> {

                        ((BaseStickyHeaderGroupActivity)getContext()).showGroupInfo(getGroup(position));
                    };

                    holder.llMidTextContainer.setOnClickListener(showGroupInfoListener);
                }

                // The last row hides the divider and shows the trailing space. Any other row hides
                // the divider only when the next row has a different type. For example, with types
                // 1, 1, 2 the divider shows under the first row but not the second.
                if (position == getItems().size() - 1) {
                    holder.bottomLine.setVisibility(View.GONE);
                    holder.space.setVisibility(View.VISIBLE);
                } else {
                    SettingsData nextGroup = getGroup(position+1);

                    if(nextGroup != null && nextGroup.getType() != mgroup.getType()) {
                        holder.bottomLine.setVisibility(View.GONE);
                    } else {
                        holder.bottomLine.setVisibility(View.VISIBLE);
                    }
                    holder.space.setVisibility(View.GONE);
                }
            }

        } else {

            // A null item shows the loading spinner in place of the content.
            Logger.log("masuk loading mode");

            holder.rlContentMain.setVisibility(View.INVISIBLE);
            holder.rlLoadingGroup.setVisibility(View.VISIBLE);
            holder.tvNoGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the image with 5dp rounded corners, using the same drawable while loading, on error
     * and for a null url. The image view is clickable only after a successful load.
     */
    private void loadImage(String url, ImageView imageView) {

        Context context = getContext();

        RequestOptions options = new RequestOptions()
                .transform(new RoundedCorners((int)AndroidUtils.dpToPx(context, 5.0f)))
                .placeholder(R.drawable.uploading_feed_content_bg)
                .error(R.drawable.uploading_feed_content_bg)
                .fallback(R.drawable.uploading_feed_content_bg);

        Glide.with(context)
                .load(url)
                .listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        // Clearing the listener stops a recycled image view from opening a
                        // previous row's image.
                        imageView.setOnClickListener(null);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        imageView.setOnClickListener(v -> {
                            Intent intent = new Intent(context, SingleImageActivity.class);
                            intent.putExtra("url", url);
                            context.startActivity(intent);
                        });

                        // Returning false lets Glide still put the image into the view.
                        return false;
                    }
                })
                .apply(options)
                .thumbnail(0.1f)
                .into(imageView);
    }

    /**
     * The counts are trusted as given; they should match how the list is laid out, since bindItem
     * works out placeholder positions from them.
     */
    public void setGroups(List<SettingsData> groups, int type0Count, int type1Count, int type2Count) {

        this.items = groups;

        this.type0Count = type0Count;
        this.type1Count = type1Count;
        this.type2Count = type2Count;

        GroupStickyHeaderAdapter.this.notifyDataSetChanged();
    }

    /**
     * Builds a header for the section of the row at this position. Section 0 has no title, only a
     * left line when it has rows; sections 1 and 2 show their title with their count.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;

        if (convertView == null) {
            holder = new HeaderHolder();

            LayoutInflater inflater = LayoutInflater.from(this.getContext());
            convertView = inflater.inflate(R.layout.row_sticky_header, parent, false);

            holder.title = convertView.findViewById(R.id.tvTitle);
            holder.leftLine = convertView.findViewById(R.id.leftLine);
            holder.rightLine = convertView.findViewById(R.id.rightLine);

            convertView.setTag(holder);

        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        if(getHeaderId(position) == 0) {

            if(type0Count == 0) {
                holder.leftLine.setVisibility(View.GONE);
            } else {
                holder.leftLine.setVisibility(View.VISIBLE);
            }
            holder.title.setVisibility(View.GONE);
            holder.rightLine.setVisibility(View.GONE);
        } else if(getHeaderId(position) == 1) {

            // The count comes from the stored type1Count, not from the rows.
            holder.title.setText(getContext().getString(R.string.group_subtitle_type1) + "(" + AppUtils.formatCount(type1Count, 99) + ")");
            holder.leftLine.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.VISIBLE);
            holder.rightLine.setVisibility(View.VISIBLE);
        } else if(getHeaderId(position) == 2) {

            holder.title.setText(getContext().getString(R.string.group_subtitle_type2) + "(" + AppUtils.formatCount(type2Count, 99) + ")");
            holder.leftLine.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.VISIBLE);
            holder.rightLine.setVisibility(View.VISIBLE);
        } else {

            // Header id -1 means a null item or a type outside 0 to 2.
            holder.title.setText("Undefined Header");
            holder.leftLine.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.VISIBLE);
            holder.rightLine.setVisibility(View.VISIBLE);
        }

        // Runs on every header bind, so a prompt may be started whenever a header is shown again.
        checkPrompts(position);

        return convertView;
    }

    /**
     * The header id is the row's type when it is 0, 1 or 2, so consecutive rows of one type share
     * a header.
     */
    @Override
    public long getHeaderId(int position) {

        // Stays -1 for a null item or any type other than 0, 1 or 2.
        long result = -1;

        SettingsData group = getGroup(position);

        if(group != null) {

            switch (group.getType()) {

                case 0:
                    result = 0;
                    break;
                case 1:
                    result = 1;
                    break;
                case 2:
                    result = 2;
                    break;
            }
        }

        return result;
    }

    /**
     * Cached in the header view's tag so recycled headers skip the view lookups.
     */
    static class HeaderHolder {
        TextView title;
        ContinuedLineView leftLine;
        ContinuedLineView rightLine;
    }

    /**
     * Filled by ButterKnife from the row layout and stored in the row view's tag for reuse.
     */
    public static class ViewHolder {

        @BindView(R.id.iv)
        ImageView iv;

        @BindView(R.id.buttonLeft)
        TextView buttonLeft;

        @BindView(R.id.buttonRight)
        TextView buttonRight;

        @BindView(R.id.ivLock)
        ImageView ivLock;

        @BindView(R.id.llButtonsContainer)
        LinearLayout llButtonsContainer;

        @BindView(R.id.tvTop)
        TextView tvTop;

        @BindView(R.id.tvBottom)
        TextView tvBottom;

        @BindView(R.id.tvCounter)
        TextView tvCounter;

        @BindView(R.id.bottomLine)
        ContinuedLineView bottomLine;

        @BindView(R.id.llMidTextContainer)
        LinearLayout llMidTextContainer;

        @BindView(R.id.rlContentMain)
        RelativeLayout rlContentMain;

        @BindView(R.id.rlLoadingGroup)
        RelativeLayout rlLoadingGroup;

        @BindView(R.id.pbLoadingGroup)
        ProgressBar pbLoadingGroup;

        @BindView(R.id.tvNoGroup)
        TextView tvNoGroup;

        @BindView(R.id.space)
        Space space;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Turning the mode on replaces the rows with three empty rows of types 0, 1 and 2 and all
     * counts at 0. Turning it off only changes the flag; the caller has to supply real rows with
     * setGroups.
     */
    public void setLoadingMode(boolean loadingMode) {

        this.loadingMode = loadingMode;

        if(this.loadingMode) {
            List<SettingsData> groups = new ArrayList<>();

            SettingsData section0 = new SettingsData();
            section0.setType(0);
            groups.add(section0);

            SettingsData section1 = new SettingsData();
            section1.setType(1);
            groups.add(section1);

            SettingsData section2 = new SettingsData();
            section2.setType(2);
            groups.add(section2);

            setGroups(groups, 0, 0, 0);
        }
    }

    /**
     * A joined state shows the cancel label in white on the join background. Otherwise the join
     * label shows in black on the create background.
     */
    private void setButtonState(ViewHolder holder, boolean isJoined) {

        holder.buttonRight.setText(isJoined ? getContext().getString(R.string.group_button_join_cancel) : getContext().getString(R.string.group_button_join));
        holder.buttonRight.setTextColor(ContextCompat.getColor(getContext(), isJoined ? android.R.color.white : android.R.color.black));

        // Context.getDrawable exists only from API 21, so older devices keep whatever background
        // the button already had.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            holder.buttonRight.setBackground(isJoined ? getContext().getDrawable(R.drawable.button_join_group_background) : getContext().getDrawable(R.drawable.button_create_group_background));
        }
    }

    /**
     * Does nothing while tutorials are disabled or one is already showing. The search tutorial
     * comes first; the section prompts are tried only after it has been marked shown.
     */
    private void checkPrompts(int position) {

        Context context = getContext();

        boolean searchShown = BackPressHandler.isGroupSearchShown(context);
        boolean mayKnowShown = BackPressHandler.isGroupMayKnowShown(context);
        boolean aroundYouShown = BackPressHandler.isGroupAroundYouShown(context);

        if (!isBlockingUi() && !isAnyDialogShowing()) {

            if(!searchShown) {

                if (context instanceof GroupActivity) {
                    ((GroupActivity) context).showSearchTutorial();
                }
            } else {

                // The flag is set before the prompt starts, so rebinding this header cannot start
                // it twice.
                if(getHeaderId(position) == 1L && !mayKnowShown) {
                    BackPressHandler.setGroupMayKnowShown(getContext(), true);
                    showType1Prompt(position);
                } else if(getHeaderId(position) == 2L && !aroundYouShown) {
                    // No flag is set here, so this branch runs again on later header binds until
                    // something else sets the flag.
                    showType2Prompt(position);
                }
            }
        }
    }

    /**
     * At most one hint is started per bind, tried in order: invite for owned groups, leave for
     * owned and connected groups, and join for groups that are neither owned nor connected.
     */
    private void showHintIfNeeded(ViewHolder viewHolder, int position) {

        Context context = getContext();

        boolean hintLeft = BackPressHandler.isGroupInviteShown(context);
        boolean hintRight = BackPressHandler.isGroupOutShown(context);
        boolean hintRightAlt = BackPressHandler.isGroupJoinShown(context);

        SettingsData group = items.get(position);

        if (!isBlockingUi() && !isAnyDialogShowing()) {

            // For example, a row with owner "1" and connected "1" gets the invite hint first; only
            // once that hint is marked shown can it get the leave hint.
            if (!hintLeft &&  isOwned(group)) {
                showLeftButtonHint(viewHolder);
            } else if (!hintRight && isSpecial(group)) {
                showRightButtonHint(viewHolder);
            } else if (!hintRightAlt && isFree(group)) {
                showRightButtonAltHint(viewHolder);
            }
        }
    }

    private void showType1Prompt(int position) {

        Context context = getContext();
        if (context instanceof GroupActivity) {
            ((GroupActivity)context).showTutorialAt(position);
        }
    }

    private void showType2Prompt(int position) {

        Context context = getContext();
        if (context instanceof GroupActivity) {
            ((GroupActivity)context).showTutorialAtDelayed(position);
        }
    }

    /**
     * Requires the context to be a GroupActivity. When the hint is dismissed the list rebinds,
     * which lets the next hint in the order appear.
     */
    private void showLeftButtonHint(ViewHolder holder) {

        GroupTutorials.showInvite((GroupActivity) getContext(), holder.buttonLeft, view -> {

            notifyDataSetChanged();
        });
    }

    private void showRightButtonHint(ViewHolder holder) {

        GroupTutorials.showOut((GroupActivity) getContext(), holder.buttonRight, view -> {

            notifyDataSetChanged();
        });
    }

    private void showRightButtonAltHint(ViewHolder holder) {

        GroupTutorials.showJoin((GroupActivity) getContext(), holder.buttonRight, view -> {

            notifyDataSetChanged();
        });
    }

    /**
     * A missing or non-numeric owner value counts as not owned, because Integer.parseInt throws
     * NumberFormatException for null and bad text.
     */
    private boolean isOwned(SettingsData group) {

        try {
            return Integer.parseInt(group.getIsOwner()) == 1;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private boolean isSpecial(SettingsData group) {

        try {
            // If the group is not owned, the connection value is never parsed.
            return isOwned(group) && Integer.parseInt(group.getIsConnected()) == 1;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private boolean isFree(SettingsData group) {

        try {
            // Needs both values to parse as 0; any bad value gives false.
            return Integer.parseInt(group.getIsOwner()) == 0 && Integer.parseInt(group.getIsConnected()) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * True while a tutorial is on screen; used to keep a second prompt or hint from starting.
     */
    private boolean isAnyDialogShowing() {
        return BackPressHandler.isTutorialShowing(getContext());
    }

    /**
     * True when tutorials are turned off, which blocks every prompt and hint in this adapter.
     */
    private boolean isBlockingUi() {
        return BackPressHandler.areTutorialsDisabled(getContext());
    }
}
