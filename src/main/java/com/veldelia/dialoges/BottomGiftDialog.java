/*
 * Bottom sheet for sending a gift to another user: the user picks one of four gifts, can add a
 * message, and sends it. setupView loads the recipient from the arguments and the sender from
 * SessionState. Each gift button swaps the gift list for the send panel and stores a numeric id in
 * the selected-gift view's tag, and sendGift turns that id back into a name for the request.
 * Replies update the stored gift balance, and a dismiss that falls while the sheet is paused is
 * done in onResume.
 */
package com.veldelia.dialoges;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.veldelia.R;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.BaseResponse;
import com.veldelia.apis.model.GiftBalanceResponse;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.apis.model.UserTraits;
import com.veldelia.apis.models.GiftRequest;
import com.veldelia.callbacks.IndexCallback;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.Navigator;
import com.veldelia.helpers.SessionState;

import retrofit2.Response;

public class BottomGiftDialog extends BaseBottomDialog {


    @BindView(R.id.gift_item_ll)
    View giftItemLl;
    @BindView(R.id.gift_send_ll)
    View giftSendLl;
    @BindView(R.id.selected_gift_tv)
    TextView selectedGiftTv;
    @BindView(R.id.gift_msg)
    EditText giftMsgEt;

    private UserDetail otherUser;

    private UserDetail currentUser;

    /**
     * Set once a send succeeds, so onResume can close a sheet whose reply came in while it was
     * paused.
     */
    private boolean giftSent;

    public static BottomGiftDialog newInstance(UserDetail otherUser) {
        BottomGiftDialog dialog = new BottomGiftDialog();
        Bundle args = new Bundle();
        args.putParcelable("other_user_arg", otherUser);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected void configureLayout(IndexCallback callback) {
        callback.onIndex(R.layout.dialog_bottom_gift);
    }

    @Override
    protected void setupView() {
        currentUser = SessionState.getCurrentUser();
        otherUser = getArguments().getParcelable("other_user_arg");
    }

    /**
     * Back returns from the send panel to the gift list; INVISIBLE keeps each panel's layout
     * space.
     */
    @OnClick(R.id.back_arrow)
    public void giftBackClick(View view) {
        giftItemLl.setVisibility(View.VISIBLE);
        giftSendLl.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.wine_tv)
    public void wineClick(View view) {
        giftItemLl.setVisibility(View.INVISIBLE);
        giftSendLl.setVisibility(View.VISIBLE);

        UserTraits otherUserTraits = otherUser.getUserIntrests();

        // The wink version of the icon is used only when the other user has traits and they mark
        // wine; each gift follows the same rule.
        int resource = (otherUserTraits != null && otherUserTraits.isWine()) ?
                R.drawable.profile_wine_wink : R.drawable.profile_wine;

        selectedGiftTv.setCompoundDrawablesWithIntrinsicBounds(resource, 0, 0, 0);
        selectedGiftTv.setText("Wine");

        // Tag ids are 1 Flower, 2 Fragrance, 3 Wine and 4 Chocolate, matched by the switch in
        // sendGift.
        selectedGiftTv.setTag(3);
    }

    @OnClick(R.id.flower_tv)
    public void flowerClick(View view) {
        giftItemLl.setVisibility(View.INVISIBLE);
        giftSendLl.setVisibility(View.VISIBLE);

        UserTraits otherUserTraits = otherUser.getUserIntrests();

        int resource = (otherUserTraits != null && otherUserTraits.isFlower()) ?
                R.drawable.profile_bouquet_wink : R.drawable.profile_bouquet;

        selectedGiftTv.setCompoundDrawablesWithIntrinsicBounds(resource, 0, 0, 0);
        selectedGiftTv.setText("Flower");

        selectedGiftTv.setTag(1);
    }

    @OnClick(R.id.fragnance_tv)
    public void fragranceClick(View view) {
        giftItemLl.setVisibility(View.INVISIBLE);
        giftSendLl.setVisibility(View.VISIBLE);

        UserTraits otherUserTraits = otherUser.getUserIntrests();

        int resource = (otherUserTraits != null && otherUserTraits.isFragnance()) ?
                R.drawable.profile_fragrance_wink : R.drawable.profile_fragrance;

        selectedGiftTv.setCompoundDrawablesWithIntrinsicBounds(resource, 0, 0, 0);
        selectedGiftTv.setText("Fragrance");

        selectedGiftTv.setTag(2);
    }

    @OnClick(R.id.chocolate_tv)
    public void chocolateClick(View view) {
        giftItemLl.setVisibility(View.INVISIBLE);
        giftSendLl.setVisibility(View.VISIBLE);

        UserTraits otherUserTraits = otherUser.getUserIntrests();

        int resource = (otherUserTraits != null && otherUserTraits.isChocolate()) ?
                R.drawable.profile_chcoclate_wink : R.drawable.profile_chocolate;

        selectedGiftTv.setCompoundDrawablesWithIntrinsicBounds(resource, 0, 0, 0);
        selectedGiftTv.setText("Chocolate");

        selectedGiftTv.setTag(4);
    }

    @OnClick(R.id.send_gift)
    public void sendGift(View view) {
        // Reads the id set by the last gift click; any id outside 1 to 4 falls to the default and
        // sends Wine.
        int giftId = (int) selectedGiftTv.getTag();

        String giftName;

        switch (giftId) {
            case 1:
                giftName = "Flower";
                break;
            case 2:
                giftName = "Fragrance";
                break;
            case 3:
                giftName = "Wine";
                break;
            case 4:
                giftName = "Chocolate";
                break;
            default:
                giftName = "Wine";
        }

        String giftMsg = giftMsgEt.getText().toString();
        // The message field is emptied and the keyboard hidden before the request is queued.
        giftMsgEt.setText("");

        AppUtils.hideKeyboard(activity, giftMsgEt);

        // The request carries the recipient's id, the gift name, the sender's getFName value and
        // the message.
        enqueueRequest(RestClient.getInstance(activity).sendGift(new GiftRequest(
                otherUser.getUserId(),
                giftName,
                currentUser.getFName(),
                giftMsg
        )));
    }

    @Override
    public void onSuccess(Response response) {
        super.onSuccess(response);
        Object body = response.body();
        if (body instanceof BaseResponse) {
            BaseResponse br = (BaseResponse) body;
            AppUtils.showToast(activity, br.getMessage());
            // The body is read as a GiftBalanceResponse to store the balance it reports.
            AppPreferences.getInstance(activity).setGiftBalance(((GiftBalanceResponse) br).getGiftBalance());
        }

        // Set whatever the body type; if the sheet is paused, onResume does the dismiss.
        giftSent = true;

        if (!isPaused) {
            dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (giftSent) {
            dismiss();
        }
    }

    @Override
    public void onBadResponse(Response response) {
        super.onBadResponse(response);

        // Status 513 sets the stored gift balance to zero and, if the sheet is not paused, opens
        // the empty-balance dialog with false for gifts and closes this sheet. Any other failure
        // shows the error response.
        if (response.code() == 513) {
            AppPreferences.getInstance(activity).setGiftBalance(0);
            if (!isPaused) {
                Navigator.showWinkGiftEmptyBalDialog(activity, false);
                dismiss();
            }
        } else {
            AppUtils.showErrorResponse(response);
        }
    }
}
