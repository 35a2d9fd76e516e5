package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Stand-in for the AMap search SDK's BusPath (the vendor's SDK is not served): one transfer plan,
 * its steps and totals.
 */
public class BusPath implements Parcelable {
    /**
     * These fields are final and are set only through the constructor. The SDK's BusPath instead
     * has a no-argument constructor and setters such as setCost.
     */
    private final List<BusStep> steps;
    private final float cost;
    private final long duration;
    private final float busDistance;
    private final float walkDistance;

    /** cost in yuan, duration in seconds, distances in metres. */
    public BusPath(List<BusStep> steps, float cost, long duration, float busDistance, float walkDistance) {
        this.steps = steps;
        this.cost = cost;
        this.duration = duration;
        this.busDistance = busDistance;
        this.walkDistance = walkDistance;
    }

    public List<BusStep> getSteps() {
        return steps;
    }

    /** Yuan. */
    public float getCost() {
        return cost;
    }

    /** Seconds. */
    public long getDuration() {
        return duration;
    }

    /** Metres ridden. */
    public float getBusDistance() {
        return busDistance;
    }

    /** Metres walked. */
    public float getWalkDistance() {
        return walkDistance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(steps);
        dest.writeFloat(cost);
        dest.writeLong(duration);
        dest.writeFloat(busDistance);
        dest.writeFloat(walkDistance);
    }

    public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
        @Override
        public BusPath createFromParcel(Parcel in) {
            return new BusPath(in.createTypedArrayList(BusStep.CREATOR), in.readFloat(), in.readLong(), in.readFloat(), in.readFloat());
        }

        @Override
        public BusPath[] newArray(int size) {
            return new BusPath[size];
        }
    };
}
