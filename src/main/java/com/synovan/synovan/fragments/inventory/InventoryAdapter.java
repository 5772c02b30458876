/*
 * Shows one device's inventory details as a RecyclerView list: a contact header row, then titled
 * sections of label/value rows. buildRows builds the ordered row list from scratch on every call.
 * getItemCount, getItemViewType and bindDetail each call it, so a position maps to the same field
 * only while mDetails gives the same values. getDetailValue maps each field constant to a getter
 * on InventoryDetails, turning dates and counts into strings. View type 0 is the contact header,
 * with an initials avatar and action buttons that forward to ActionListener; type 1 is a detail or
 * section row.
 */
package com.synovan.synovan.fragments.inventory;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synovan.synovan.ViewIds;
import com.synovan.synovan.models.InventoryDetails;
import com.synovan.synovan.utils.DensityUtils;
import com.synovan.synovan.viewholders.ContactViewHolder;
import com.fasttrackscript.fasttrackscript.R;
import com.amulyakhare.textdrawable.TextDrawable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class InventoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the header's contact actions; values come straight from mDetails at click time.
     */
    public interface ActionListener {
        void sendSms(String phoneNumber);
        void call(String phoneNumber);
        void sendEmail(String emailAddress);
        void openMap(String latitude, String longitude);
    }

    /**
     * Read on every buildRows and getDetailValue call, so row count and row text follow its
     * current getter values.
     */
    private final InventoryDetails mDetails;
    /**
     * May be null; each click handler checks it before calling.
     */
    private final ActionListener mListener;


    /**
     * Row order is the contact header, then for each section its category row followed by all of
     * its constants in declaration order. The location section is added only when it has data. The
     * final filter then removes value rows that have nothing to show.
     */
    private List<InfoField> buildRows() {
        List<InfoField> fields = new ArrayList<>();
        fields.add(ContactHeader.CONTACT_HEADER);

        fields.add(ComputerInfoField.Companion.getCategory());
        CollectionsKt.addAll(fields, ComputerInfoField.values());
        fields.add(UserInfoItem.Companion.getCategory());
        CollectionsKt.addAll(fields, UserInfoItem.values());
        fields.add(OsInfoItem.Companion.getCategory());
        CollectionsKt.addAll(fields, OsInfoItem.values());
        fields.add(ClientInfoField.Companion.getCategory());
        CollectionsKt.addAll(fields, ClientInfoField.values());
        // If city, country and region are all null, the location header and its rows are left out
        // entirely. If any one is set, all three are added and the filter below drops the null
        // ones.
        boolean locationSet = false;
        for (LocationField locationField : LocationField.values()) {
            if (getDetailValue(locationField) != null) {
                locationSet = true;
                break;
            }
        }
        if (locationSet) {
            fields.add(LocationField.Companion.getCategory());
            CollectionsKt.addAll(fields, LocationField.values());
        }
        fields.add(HardwareField.Companion.getCategory());
        CollectionsKt.addAll(fields, HardwareField.values());
        fields.add(MonitorInfoItem.Companion.getCategory());
        CollectionsKt.addAll(fields, MonitorInfoItem.values());
        // The network header comes from NetworkField's static companion field and
        // getNetworkHeader, not from a Companion.getCategory accessor like the other sections.
        fields.add(NetworkField.companion.getNetworkHeader());
        CollectionsKt.addAll(fields, NetworkField.values());

        // Headers and the contact header get null from getDetailValue, so only isEnabled keeps
        // them. A value row such as MODEL with a null model and isEnabled false is removed.
        return fields.stream()
                .filter(field -> (getDetailValue(field) != null) || field.isEnabled())
                .collect(Collectors.toList());
    }

    /**
     * Matches by reference and returns null for anything not listed, including header objects. A
     * new formatter is made on each call. Its pattern has no year and uses the default locale and
     * time zone, so 5 March at 14:07 shows as "05/03 14:07".
     */
    private String getDetailValue(InfoField field) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM HH:mm");

        if (field == ComputerInfoField.COMPUTER_NAME) {
            return mDetails.getComputerName();
        } else if (field == ComputerInfoField.MAKE) {
            return mDetails.getMake();
        } else if (field == ComputerInfoField.MODEL) {
            return mDetails.getModel();
        }else if (field == ComputerInfoField.DOMAIN) {
            return mDetails.getDomain();
        } else if (field == ComputerInfoField.COMPUTER_TYPE) {
            return mDetails.getComputerType();
        } else if (field == ComputerInfoField.PLATFORM) {
            return mDetails.getPlatform();
        } else if (field == ComputerInfoField.ORG_UNIT) {
            return mDetails.getOrgUnit();
        } else if (field == ComputerInfoField.INVENTORY_TIME) {
            // Formatting a null date would throw, so a missing date gives null, and the filter
            // then hides the row.
            if (mDetails.getInventoryTime() == null) return null;
            return dateFormatter.format(mDetails.getInventoryTime());
        } else if (field == ComputerInfoField.SERVICE_TAG) {
            return mDetails.getServiceTag();
        }  else if (field == ComputerInfoField.TEAMVIEWER_ID) {
            return mDetails.getTeamviewerId();
        }

        else if (field == UserInfoItem.USER_ACCOUNT) {
            return mDetails.getUserAccount();
        } else if (field == UserInfoItem.USER_EMAIL) {
            return mDetails.getUserEmail();
        } else if (field == UserInfoItem.USER_FULL_NAME) {
            return mDetails.getUserFullName();
        } else if (field == UserInfoItem.USER_ORG_UNIT) {
            return mDetails.getUserOrgUnit();
        } else if (field == UserInfoItem.USER_PHONE) {
            return mDetails.getUserPhone();
        }


        else if (field == OsInfoItem.INSTALL_DATE) {
            if (mDetails.getInstallDate() == null) return null;
            return dateFormatter.format(mDetails.getInstallDate());
        } else if (field == OsInfoItem.OS_BITS) {
            return mDetails.getOsBits();
        } else if (field == OsInfoItem.OS_BUILD) {
            return mDetails.getOsBuild();
        } else if (field == OsInfoItem.OS_NAME) {
            return mDetails.getOsName();
        } else if (field == OsInfoItem.OS_RELEASE) {
            return mDetails.getOsRelease();
        }else if (field == OsInfoItem.OS_SERVICE_PACK) {
            return mDetails.getOsServicePack();
        } else if (field == OsInfoItem.OS_TYPE) {
            return mDetails.getOsType();
        }


        else if (field == ClientInfoField.CLIENT_INSTALL_DATE) {
            if (mDetails.getClientInstallDate() == null) {
                return null;
            }
            return dateFormatter.format(mDetails.getClientInstallDate());
        } else if (field == ClientInfoField.CLIENT_VERSION) {
            return mDetails.getClientVersion();
        }

        else if (field == LocationField.CITY) {
            return mDetails.getCity();
        } else if (field == LocationField.COUNTRY) {
            return mDetails.getCountry();
        } else if (field == LocationField.REGION) {
            return mDetails.getRegion();
        }

        else if (field == HardwareField.CPU) {
            return mDetails.getCpu();
        } else if (field == HardwareField.CPU_CORES) {
            // String.valueOf on a null boxed value would show the text "null". Returning null
            // instead lets the filter hide the row.
            if (mDetails.getCpuCores() == null) {
                return null;
            }
            return String.valueOf(mDetails.getCpuCores());
        } else if (field == HardwareField.CPU_SPEED) {
            return mDetails.getCpuSpeed();
        } else if (field == HardwareField.DISK_FREE) {
            return mDetails.getDiskFree();
        } else if (field == HardwareField.DISK_SIZE) {
            return mDetails.getDiskSize();
        } else if (field == HardwareField.DISK_STATUS) {
            return mDetails.getDiskStatus();
        } else if (field == HardwareField.MEMORY) {
            return mDetails.getMemory();
        }

        else if (field == MonitorInfoItem.NO_MONITORS) {
            // Same null guard as the CPU core count, so a missing monitor count hides the row
            // instead of showing "null".
            if (mDetails.getNoMonitors() == null) {
                return null;
            }
            return String.valueOf(mDetails.getNoMonitors());
        } else if (field == MonitorInfoItem.RESOLUTION) {
            return mDetails.getResolution();
        }

        else if (field == NetworkField.HOST_NAME) {
            return mDetails.getHostName();
        } else if (field == NetworkField.MAC_ADDRESS) {
            return mDetails.getMacAddress();
        } else if (field == NetworkField.NIC_SPEED) {
            return mDetails.getNicSpeed();
        } else if (field == NetworkField.PRIVATE_IP) {
            return mDetails.getPrivateIP();
        } else if (field == NetworkField.PUBLIC_IP) {
            return mDetails.getPublicIP();
        }

        return null;
    }

    public InventoryAdapter(InventoryDetails inventoryDetails, ActionListener listener) {
        mDetails = inventoryDetails;
        mListener = listener;

    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // 0 is the header type returned by getItemViewType; any other value gets a detail row.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_contact_header, parent, false);
            holder = new ContactViewHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_detail, parent, false);
            holder = new DetailViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Rebuilds the whole row list to look up one position.
        InfoField field = buildRows().get(position);

        if (field == ContactHeader.CONTACT_HEADER) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's own view type, so each cast matches the class that
        // onCreateViewHolder made for that type.
        if (holder.getItemViewType() == 0) {
            bindHeader((ContactViewHolder) holder);
        } else {
            bindDetail((DetailViewHolder) holder, position);
        }
    }

    /**
     * Builds initials from the first letter of the full name and the first letter after its first
     * space. For example, "ab cd" gives "ac". A name with no space gives its first letter twice,
     * because substringAfter returns the whole name when the space is missing. A null name gives
     * empty initials.
     */
    private void bindHeader(final ContactViewHolder holder) {
        Context context = holder.getView().getContext();

        // First character of the full name plus first character of the text after its first space
        String initials = (
                StringsKt.take(mDetails.getUserFullName() != null ? mDetails.getUserFullName() : "", 1)
                        +
                        StringsKt.take(StringsKt.substringAfter(mDetails.getUserFullName() != null ? mDetails.getUserFullName() : "", " ", mDetails.getUserFullName() != null ? mDetails.getUserFullName() : ""), 1)
        );

        TextDrawable.IConfigBuilder builder = TextDrawable.builder().beginConfig();
        builder.textColor(Color.BLACK);
        // The 30 dp font size is converted to pixels for the current screen density.
        builder.fontSize(DensityUtils.dpToPx(30));
        builder.bold();
        builder.toUpperCase();
        TextDrawable avatarDrawable = builder.endConfig().buildRound(initials, ContextCompat.getColor(context, R.color.colorAvatarGray));

        holder.getImageView().setImageDrawable(avatarDrawable);
        holder.getNameView().setText(mDetails.getUserFullName());
        holder.getComputerNameView().setText(mDetails.getComputerName());

        // The call and dial buttons are shown or hidden together. Both are hidden when the phone
        // is null or blank.
        holder.getCallButton().setVisibility(mDetails.getUserPhone() == null || StringsKt.isBlank(mDetails.getUserPhone()) ? View.GONE : View.VISIBLE);
        holder.getMessageButton().setVisibility(mDetails.getUserPhone() == null || StringsKt.isBlank(mDetails.getUserPhone()) ? View.GONE : View.VISIBLE);
        holder.getMailButton().setVisibility(mDetails.getUserEmail() == null || StringsKt.isBlank(mDetails.getUserEmail()) ? View.GONE : View.VISIBLE);

        // The location button needs both latitude and longitude to be non-null and non-blank; if
        // either is missing, it is hidden.
        int latitude_hide = (mDetails.getLatitude() == null || StringsKt.isBlank(mDetails.getLatitude())) ? View.GONE : View.VISIBLE;
        int longitude_hide = (mDetails.getLongitude() == null || StringsKt.isBlank(mDetails.getLongitude())) ? View.GONE : View.VISIBLE;
        int location_hide = (latitude_hide == View.GONE || longitude_hide == View.GONE) ? View.GONE : View.VISIBLE;


        holder.getLocationButton().setVisibility(location_hide);


        // This button places the call. The message button below sends an SMS.
        holder.getCallButton().setOnClickListener(view -> {
            if (mListener != null) {
                mListener.call(mDetails.getUserPhone());
            }
        });

        // Uses the same phone number as the call button, but triggers sendSms.
        holder.getMessageButton().setOnClickListener(view -> {
            if (mListener != null) {
                mListener.sendSms(mDetails.getUserPhone());
            }
        });

        holder.getMailButton().setOnClickListener(view -> {
            if (mListener != null) {
                mListener.sendEmail(mDetails.getUserEmail());
            }
        });

        // Latitude and longitude are read again at click time. Only null is checked here; blank
        // values are handled by hiding the button.
        holder.getLocationButton().setOnClickListener(view -> {
            if(mDetails.getLatitude() != null && mDetails.getLongitude() != null) {
                if (mListener != null) {
                    mListener.openMap(mDetails.getLatitude(), mDetails.getLongitude());
                }
            }
        });
    }

    /**
     * Looks up the field by rebuilding the row list, and stores it as the view's tag.
     */
    private void bindDetail(final DetailViewHolder holder, final int position) {

        InfoField field = buildRows().get(position);

        Context context = holder.getView().getContext();
        holder.getView().setTag(field);

        holder.getTitleView().setText(field.getTitle());
        // Header rows also get a value here (null, since getDetailValue does not match them), but
        // the value view is hidden for them below.
        holder.getValueView().setText(getDetailValue(field));

        // Is header
        if (field.isEnabled()) {
            // Both branches reset the background, colour, alignment and value visibility. This is
            // needed because holders are recycled between header and value rows, and a leftover
            // setting would carry over to the next row.
            holder.getView().setBackgroundResource(0);
            holder.getTitleView().setTextColor(ContextCompat.getColor(context, R.color.colorApproved));
            holder.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            holder.getValueView().setVisibility(View.GONE);
        } else {
            holder.getView().setBackgroundResource(R.drawable.list_background);
            holder.getTitleView().setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            holder.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            holder.getValueView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from a fresh buildRows call, so it changes whenever mDetails gains or
        // loses values.
        return buildRows().size();
    }

    /**
     * Holds the row view and its title and value text views, found once by their ViewIds ids.
     */
    public final class DetailViewHolder extends RecyclerView.ViewHolder {

        private final View view;
        private final TextView titleView;
        private final TextView valueView;

        public DetailViewHolder(View mView) {
            super(mView);
            view = mView;
            titleView = mView.findViewById(ViewIds.detail_title);
            valueView = view.findViewById(ViewIds.detail_value);
        }

        public final View getView() {
            return view;
        }

        public final TextView getTitleView() {
            return titleView;
        }

        public final TextView getValueView() {
            return valueView;
        }

        @NonNull
        @Override
        public String toString() {
            // Adds the current title text to the default string, which makes logged holders easy
            // to identify.
            return super.toString() + " '" + titleView.getText() + "'";
        }
    }
}
