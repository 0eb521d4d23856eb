package app.net;

// Also serves as a set of ten int slots, with code holding a bit per stored slot.
public class HttpResponse {

    public int code;

    public final Object data;

    /**
     * This instance holds a String in data, so the slot methods would throw ClassCastException on
     * it.
     */
    public HttpResponse(int responseCode, String content) {
        super();
        this.code = responseCode;
        this.data = content;
    }

    public int getSeventhSlot() {
        // Bit 7 (128) marks slot 7 as stored; otherwise 65535 is returned.
        return (this.code & 128) != 0 ? ((int[])this.data)[7] : 65535;
    }

    public HttpResponse setSlot(int slotNumber, int value) {
        // Slot numbers outside 0 to length - 1 are ignored, leaving code unchanged.
        if (slotNumber >= 0) {
            Object slots = this.data;
            if (slotNumber < ((int[])slots).length) {
                this.code = 1 << slotNumber | this.code;
                ((int[])slots)[slotNumber] = value;
                return this;
            }
        }
        return this;
    }

    public HttpResponse() {
        super();
        this.data = new int[10];
    }
}
