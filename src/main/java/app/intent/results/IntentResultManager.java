/*
 * Gives out one ResultRequest per request code and registers each one as a listener, so every
 * incoming activity result is offered to all of them. A ResultRequest passes a result on only when
 * the code matches its own and a listener has been set with setListener. It starts work through
 * intentManager when that is set, and otherwise queues a PendingResult2 in pendingResults.
 */
package app.intent.results;

import android.content.Intent;
import android.content.IntentSender;
import android.util.SparseArray;

import com.drabedex.android.app.intent.IntentManager;

import java.util.ArrayList;
import java.util.HashSet;

public class IntentResultManager implements ActivityResultListener, ResultRequests
{
    public IntentManager intentManager;
    public HashSet<ActivityResultListener> listeners = new HashSet<>();
    public SparseArray<ResultRequest> requests = new SparseArray<>();
    public ArrayList<PendingResult2> pendingResults = new ArrayList<>();



    /**
     * Returns the existing request for the code, or creates one and adds it to both requests and
     * listeners, so two calls with 7 give the same object.
     */
    @Override
    public IntentRequest forRequestCode(int requestCode)
    {
        ResultRequest request = requests.get(requestCode);
        if(request == null){
            request = new ResultRequest(requestCode);
            requests.put(requestCode, request);
            listeners.add(request);
        }

        return request;
    }

    /**
     * Offers the result to every listener without stopping at the first match, and returns true if
     * at least one of them reports it handled.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        boolean isOk=false;
        for (ActivityResultListener l : listeners) {
            if(l.onActivityResult(requestCode, resultCode, data))
                isOk=true;
        }
        return isOk;
    }

    public class ResultRequest implements IntentRequest, ActivityResultListener
    {
        public int requestCode;
        public ActivityResultListener listener;

        public ResultRequest(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void sendIntentSender(IntentSender intentSender) throws IntentSender.SendIntentException
        {
            // With no intentManager nothing starts here; the sender is kept with its code in
            // pendingResults instead.
            if(intentManager != null)
                intentManager.startIntentSender(intentSender, requestCode, null, 0, 0, 0);
            else
                pendingResults.add(new PendingResult2(requestCode, intentSender));
        }

        /**
         * Equality and hash use requestCode alone, so the listeners set treats two requests with
         * the same code as one.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ResultRequest request = (ResultRequest) o;

            return requestCode == request.requestCode;

        }

        @Override
        public int hashCode() {
            return requestCode;
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data)
        {
            if (this.requestCode == requestCode && listener != null)
            {
                return listener.onActivityResult(requestCode, resultCode, data);
            }
            return false;
        }

        @Override
        public void release()
        {
            // SparseArray.indexOfValue compares with ==, so only this exact instance leaves
            // requests, while listeners.remove goes by equals, that is by code.
            int i = requests.indexOfValue(this);
            if(i != -1)
                requests.removeAt(i);
            listeners.remove(this);
        }

        @Override
        public void setListener(ActivityResultListener resultListener)
        {
            this.listener = resultListener;
        }

        @Override
        public void startActivity(Intent intent)
        {
            // startActivityForResult carries requestCode, so the result comes back under this
            // request's code.
            if(intentManager != null)
                intentManager.activity.startActivityForResult(intent, requestCode);
            else{
                pendingResults.add(new PendingResult2(requestCode, intent));
            }
        }
    }
}
