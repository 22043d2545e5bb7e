/*
 * Names the chat styles; the chat screen maps spinner rows to them by ordinal, so order matters.
 */
package com.ralverex.faketextmessage;

public class Constants {

    public enum CHAT_TYPE { SAMSUNG4, MESSINGER, WHATSAPP, VIBER, SKYPE }
}
