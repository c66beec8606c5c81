// Stands in for the app's web API: an endpoint's refusal, answered as {"result": "0" (or given), "msg": ...}.
package server;

/** Thrown by an endpoint to refuse the request; the message is shown to the user. */
public class Refusal extends RuntimeException {
    public final String result;

    public Refusal(String msg) {
        this("0", msg);
    }

    public Refusal(String result, String msg) {
        super(msg);
        this.result = result;
    }
}
