/*
 * Carries one push command's outcome from the vendor adapters to PushManager and on through
 * intents as a Parcelable; fields are set once in the constructor and only read afterwards.
 */
package com.dortemex.android.lib.push.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The result of a push command (register 2021, unregister 2022, add tag 2023, delete tag 2024, ...): code 200
 * success, 400 failure; token after a successful register.
 */
public class PushCommand implements Parcelable {
    private int command;
    private int resultCode;
    private String token;
    private String extraMsg;
    private String error;

    /**
     * A COMMAND_REGISTER result with code 200 and a non-null token is the case PushManager saves
     * the token for.
     */
    public PushCommand(int command, int resultCode, String token, String extraMsg, String error) {
        this.command = command;
        this.resultCode = resultCode;
        this.token = token;
        this.extraMsg = extraMsg;
        this.error = error;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one without the other
     * scrambles every field after the change.
     */
    protected PushCommand(Parcel in) {
        command = in.readInt();
        resultCode = in.readInt();
        token = in.readString();
        extraMsg = in.readString();
        error = in.readString();
    }

    public int getCommand() {
        return command;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getToken() {
        return token;
    }

    public String getExtraMsg() {
        return extraMsg;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "PushCommand{command=" + command + ", resultCode=" + resultCode + ", token='" + token
                + "', extraMsg='" + extraMsg + "', error='" + error + "'}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(command);
        dest.writeInt(resultCode);
        dest.writeString(token);
        dest.writeString(extraMsg);
        dest.writeString(error);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Lets Parcel-based readers such as intent extras rebuild a PushCommand through the Parcel
     * constructor.
     */
    public static final Creator<PushCommand> CREATOR = new Creator<PushCommand>() {
        @Override
        public PushCommand createFromParcel(Parcel in) {
            return new PushCommand(in);
        }

        @Override
        public PushCommand[] newArray(int size) {
            return new PushCommand[size];
        }
    };
}
