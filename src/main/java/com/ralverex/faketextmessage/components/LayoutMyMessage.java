/*
 * Builds one outgoing chat bubble for the user, matching the incoming bubble. The message, avatar
 * and chat type are stored first, then init inflates the layout and styles it. Messenger, WhatsApp
 * and Skype hide the avatar, while Samsung, Viber and any other type show it.
 */
package com.ralverex.faketextmessage.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralverex.faketextmessage.Constants;
import com.ralverex.faketextmessage.R;

import java.util.Random;

public class LayoutMyMessage extends LinearLayout {

    private String myMessage;
    private Bitmap myBitmap;
    private TextView txtMessage;
    private ImageView imgMe;
    private Constants.CHAT_TYPE chatType;


    public LayoutMyMessage(Context context, String myMessage, Bitmap myBitmap, Constants.CHAT_TYPE chatType) {
        super(context);
        this.myMessage = myMessage;
        this.myBitmap = myBitmap;
        this.chatType = chatType;
        init();
    }

    public LayoutMyMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        Random rnd = new Random();
        // Gives the view a random id from 1 to 9999. On this XML path the message and bitmap stay
        // unset.
        setId(rnd.nextInt(9999) + 1);
        // XML gives no chat type, so the view takes the app's default, Samsung.
        chatType = Constants.CHAT_TYPE.SAMSUNG4;

        init();
    }

    /**
     * Runs after the fields are set. A null chatType makes the switch throw NullPointerException.
     */
    private void init() {
        inflate(getContext(), R.layout.layout_my_message , this);
        txtMessage = findViewById(R.id.txtMessage);
        imgMe = findViewById(R.id.imgMe);
        txtMessage.setText(myMessage);

        switch (chatType) {
            case SAMSUNG4:
                imgMe.setImageBitmap(myBitmap);
                txtMessage.setBackgroundResource(R.drawable.chat_bubble_right);
                break;
            case MESSINGER:
                imgMe.setVisibility(View.GONE);
                txtMessage.setBackgroundResource(R.drawable.chat_blue_ballon_messenger);
                // White text is set only for Messenger; every other type keeps the layout's text
                // colour.
                txtMessage.setTextColor(Color.WHITE);
                break;
            case WHATSAPP:
                imgMe.setVisibility(View.GONE);
                txtMessage.setBackgroundResource(R.drawable.chat_green_ballon_whatsapp);
                break;
            case VIBER:
                imgMe.setImageBitmap(myBitmap);
                txtMessage.setBackgroundResource(R.drawable.chat_blue_ballon_viber);
                break;
            case SKYPE:
                imgMe.setVisibility(View.GONE);
                txtMessage.setBackgroundResource(R.drawable.blue_ballon_skype);
                break;
            // Any unlisted type falls back to the Samsung look: the right-hand bubble with the
            // avatar shown.
            default:
                imgMe.setImageBitmap(myBitmap);
                txtMessage.setBackgroundResource(R.drawable.chat_bubble_right);
                break;
        }
    }
}
