// Stand-in: one message "sent" by the stand-in SMS gateway of the stand-in backend server.
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class Sms {
    public final long smsId;
    public final String phone;
    public final String code;
    public final String text;
    public final long time;

    Sms(long smsId, String phone, String code, String text, long time) {
        this.smsId = smsId;
        this.phone = phone;
        this.code = code;
        this.text = text;
        this.time = time;
    }

    @Override
    public String toString() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date(time)) + " [SMS " + smsId + "] -> " + phone + ": " + text;
    }
}
