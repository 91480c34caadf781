/*
 * Decides when a run of test-strip samples is steady enough to report. Samples go into a window
 * capped at sampleSize, where the oldest is dropped and its image released. Stability needs a full
 * window, a spread of noLevel (sample standard deviation over the median) within the threshold,
 * and more than the minimum time since the first success. applySettings or reset must run before
 * addSample, because they create the sample list. Errors passed to onResult either restart
 * sampling or clear the scan state.
 */
package com.zaltevex.uricacid.camera;

import android.annotation.SuppressLint;

import com.zaltevex.uricacid.db.SettingsRealm;
import com.zaltevex.uricacid.model.TestStripSampleResult;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ScanStabilityTracker {
    /**
     * Stays null until applySettings or reset creates it.
     */
    private ArrayList<TestStripSampleResult> samples;
    private long minScanTimeMillis;
    private long sampleSize;
    private long stabilityThreshold;
    private Date scanStartDate;
    private int restartCount;
    private int errorCount;
    private Date lastSuccessDate;

    /**
     * Minimum scan time arrives in seconds and is stored as milliseconds, so a value of 3 becomes
     * 3000.
     */
    public void applySettings(SettingsRealm settings){
        Timber.d("processSettingsRealm %s", settings);
        samples = new ArrayList<>();
        minScanTimeMillis= TimeUnit.SECONDS.toMillis(settings.getMinimumScanTime());
        sampleSize=settings.getSampleSize();
        stabilityThreshold=settings.getThreshold();
    }

    public void reset() {
        scanStartDate=null;
        lastSuccessDate=null;
        restartCount=0;
        errorCount=0;
        if(samples==null)
            samples = new ArrayList<>();
        else
            samples.clear();
    }

    /**
     * Each image is released before its sample is dropped, and clearing lastSuccessDate restarts
     * the minimum-time wait.
     */
    private void restartSampling(){
        for(TestStripSampleResult sample:samples)
            sample.releaseImage();
        samples.clear();
        restartCount++;
        lastSuccessDate=null;
    }

    private void clearScanState(){
        scanStartDate =null;
        restartCount=0;
        errorCount=0;
    }

    /**
     * Only the first call sets the start; later calls keep it until clearScanState or reset clears
     * it.
     */
    public void markScanStart(){
        if(scanStartDate ==null)
            scanStartDate =new Date();
    }

    private long getTimeSinceLastSuccess(){
        if(lastSuccessDate!=null)
            Timber.d("scanningTimeSinceSuccessfulScanDate %d", (System.currentTimeMillis()- lastSuccessDate.getTime()));
        // Returns 0 before any success, so hasMinScanTimeElapsed stays false until markSuccess is
        // called.
        return lastSuccessDate==null? 0:(System.currentTimeMillis()- lastSuccessDate.getTime());
    }

    private boolean hasMinScanTimeElapsed(){
        return getTimeSinceLastSuccess()>minScanTimeMillis;
    }

    /**
     * With sampleSize 5 and five samples held, the sixth call releases and removes the oldest, so
     * the window keeps the latest five.
     */
    public void addSample(TestStripSampleResult sampleResult) {
        if(samples.size()>=sampleSize){
            samples.get(0).releaseImage();
            samples.remove(0);
        }
        samples.add(sampleResult);
    }

    private double getMeanNoLevel(){
        double sum=0;
        for(TestStripSampleResult sample:samples)
            sum+=sample.getNoLevel();
        return sum/samples.size();
    }

    @SuppressLint("NewApi")
    public TestStripSampleResult getMedianResult() {
        switch (samples.size()){
            case 0:
                return null;
            case 1:
                return samples.get(0);
            default:
                ArrayList<TestStripSampleResult> sortedSamples=new ArrayList<>(samples);
                sortedSamples.sort((o1, o2) -> o1.getNoLevel()-o2.getNoLevel());
                return sortedSamples.get(sortedSamples.size()/2);
        }
    }

    /**
     * Uses n-1: levels 10, 12, 14 have mean 12 and squared differences summing to 8, and 8/2 = 4
     * gives 2.
     */
    private double getStdDeviation(){
        if(samples.size()<2)
            return 0;
        double squareExpectedMeanDiffSum=0;
        double mean=getMeanNoLevel();
        for(TestStripSampleResult sample:samples)
            squareExpectedMeanDiffSum+=Math.pow(sample.getNoLevel()-mean,2);
        return Math.sqrt(squareExpectedMeanDiffSum/(samples.size()-1));
    }

    /**
     * Relative to the median's noLevel: with a deviation of 2 and a median of 12 this gives about
     * 16.7.
     */
    private double getVariationPercent(){
        TestStripSampleResult result= getMedianResult();
        if(result==null)
            return 0;
        return (getStdDeviation()/(double)result.getNoLevel())*100;
    }

    public boolean isStable() {
        // With sampleSize 5 and a threshold of 10, five samples varying 8% and a first success 4 s
        // ago against a 3 s minimum return true.
        return samples.size()>=sampleSize && getVariationPercent()<=stabilityThreshold && hasMinScanTimeElapsed();
    }

    /**
     * The four excluded detector failures do not restart sampling; any other error, null included,
     * does.
     */
    private boolean isCountableError(TestStripSampleResult.Error error){
        return error != TestStripSampleResult.Error.ERR_DETECTOR_FAILED_TOTAL_SCORE
                && error != TestStripSampleResult.Error.ERR_DETECTOR_FAILED_BOUNDARY_EDGE_SCORE
                && error != TestStripSampleResult.Error.ERR_DETECTOR_FAILED_EQUAL_FILL_SCORE
                && error != TestStripSampleResult.Error.ERR_DETECTOR_FAILED_BLACK_LINE_SCORE;
    }

    /**
     * errorCount rises on every call, but a total-score failure then resets it to 0 along with
     * restartCount and the scan start. The other three detector failures only count.
     */
    public void onResult(TestStripSampleResult result) {
        errorCount++;
        TestStripSampleResult.Error error=result.getError();
        if(isCountableError(error))
            restartSampling();
        if(error == TestStripSampleResult.Error.ERR_DETECTOR_FAILED_TOTAL_SCORE)
            clearScanState();
    }

    /**
     * Only the first success sets the date, which keeps the minimum-time window anchored there
     * until restartSampling or reset clears it.
     */
    public void markSuccess(){
        if(lastSuccessDate==null)
            lastSuccessDate =new Date();
    }

    public int getRestartCount() {
        return restartCount;
    }

    public int getErrorCount() {
        return errorCount;
    }

    /**
     * Needs markScanStart since the last clear, because a null scanStartDate throws here.
     */
    public long getScanDuration(TestStripSampleResult result) {
        return result.getDateEnded().getTime()-scanStartDate.getTime();
    }
}
