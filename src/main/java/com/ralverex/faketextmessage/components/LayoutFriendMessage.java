/*
 * Builds one incoming chat bubble. It inflates a fixed layout into itself, fills in the message
 * text, and styles the bubble and avatar to match the chosen chat app. The code constructor stores
 * the message, avatar bitmap and chat type before init runs, because init reads all three. The XML
 * constructor has no message or bitmap and fixes the type to SAMSUNG4.
 */
package com.ralverex.faketextmessage.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralverex.faketextmessage.Constants;
import com.ralverex.faketextmessage.R;

import java.util.Random;

public class LayoutFriendMessage extends LinearLayout {


    private String friendMessage;
    private Bitmap friendBitmap;
    private TextView txtMessage;
    Constants.CHAT_TYPE chatType;

    public LayoutFriendMessage(Context context, String friendMessage, Bitmap friendBitmap, Constants.CHAT_TYPE chatType) {
        super(context);
        this.friendMessage = friendMessage;
        this.friendBitmap = friendBitmap;
        this.chatType = chatType;
        init();
    }


    public LayoutFriendMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        Random rnd = new Random();
        // Gives the view a random id from 1 to 9999, since nextInt(9999) returns 0 to 9998.
        setId(rnd.nextInt(9999) + 1);
        // XML gives no chat type, so the view takes the app's default, Samsung.
        chatType = Constants.CHAT_TYPE.SAMSUNG4;

        init();

    }

    /**
     * Called last by each constructor. A null chatType makes the switch throw
     * NullPointerException.
     */
    private void init() {
        inflate(getContext(), R.layout.layout_friend_message , this);

        txtMessage = findViewById(R.id.txtMessage);
        ImageView imgFriend = findViewById(R.id.imgFriend);
        txtMessage.setText(friendMessage);

        switch (chatType) {
            case SAMSUNG4:
                imgFriend.setImageBitmap(friendBitmap);
                txtMessage.setBackgroundResource(R.drawable.chat_bubble_left);
                break;
            case MESSINGER:
                imgFriend.setImageBitmap(friendBitmap);
                txtMessage.setBackgroundResource(R.drawable.chat_grey_ballon_messenger);
                break;
            // The WhatsApp style hides the avatar, so the bitmap is ignored for this type.
            case WHATSAPP:
                imgFriend.setVisibility(View.GONE);
                txtMessage.setBackgroundResource(R.drawable.chat_white_ballon_whatsapp);
                break;
            case VIBER:
                imgFriend.setImageBitmap(friendBitmap);
                txtMessage.setBackgroundResource(R.drawable.chat_white_ballon_viber);
                break;
            case SKYPE:
                imgFriend.setImageBitmap(friendBitmap);
                txtMessage.setBackgroundResource(R.drawable.chat_grey_ballon_skype);
                break;
            // Any other type keeps the layout's own bubble background and only sets the avatar.
            default:
                imgFriend.setImageBitmap(friendBitmap);
                break;
        }

    }
}
