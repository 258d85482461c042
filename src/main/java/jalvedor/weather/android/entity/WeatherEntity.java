/*
 * Holds one weather reading as a mutable bean: an id, a date, a city, numeric measurements, and
 * icon and text fields, each read and written through plain accessors. The copy constructor builds
 * a separate instance whose Date and Strings are new objects. getWindDirection turns the stored
 * degree value into one of the eight Direction values.
 */
package jalvedor.weather.android.entity;

import java.util.Date;

public class WeatherEntity {

    private long mId;
    private Date mDate;

    private String mCity;
    private float mTemperature;
    private float mHumidity;
    private float mPressure;
    private float mWindSpeed;
    private float mWindDegree; // N:0, E:90, S:180, W:270
    private float mRain;
    private float mSnow;

    private String mIcon;
    private String mWeather;
    private String mDescription;

    /**
     * Compass points in clockwise order, each covering one 45 degree sector in getWindDirection.
     */
    public enum Direction {
        North, NorthEast, East, SouthEast, South, SouthWest, West, NorthWest
    }

    public WeatherEntity(){

    }

    /**
     * Copies every field, cloning the Date and rebuilding each String. The source must therefore
     * have a non-null date, city, icon, weather and description, or the copy throws
     * NullPointerException.
     */
    public WeatherEntity(WeatherEntity item){
        mId = item.mId;
        mDate = (Date) item.mDate.clone();
        mCity = new String(item.mCity);
        mTemperature = item.mTemperature;
        mHumidity = item.mHumidity;
        mPressure = item.mPressure;
        mWindSpeed = item.mWindSpeed;
        mWindDegree = item.mWindDegree;
        mRain = item.mRain;
        mSnow = item.mSnow;
        mIcon = new String(item.mIcon);
        mWeather = new String(item.mWeather);
        mDescription = new String(item.mDescription);
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public float getTemperature() {
        return mTemperature;
    }

    public void setTemperature(float temperature) {
        mTemperature = temperature;
    }

    public float getHumidity() {
        return mHumidity;
    }

    public void setHumidity(float humidity) {
        mHumidity = humidity;
    }

    public float getPressure() {
        return mPressure;
    }

    public void setPressure(float pressure) {
        mPressure = pressure;
    }

    public float getWindSpeed() {
        return mWindSpeed;
    }

    public void setWindSpeed(float windSpeed) {
        mWindSpeed = windSpeed;
    }

    public float getWindDegree() {
        return mWindDegree;
    }

    public void setWindDegree(float windDegree) {
        mWindDegree = windDegree;
    }

    /**
     * Example: 350 becomes 372.5, wraps to 12.5, and 12.5 / 45 floors to 0, giving North; 100
     * gives 122.5 / 45 = 2.72, floored to 2, giving East. A NaN degree casts to 0 and gives North.
     * A chunk outside 0 to 7, as from a degree below -22.5, takes the default branch and also
     * gives North.
     */
    public Direction getWindDirection(){
        // split the compass into eight 45 degree sectors centred on each direction
        int chunk = (int) Math.floor( (mWindDegree + 22.5f) % 360.0f / 45.0f );
        switch(chunk){
            case 0:
            default:
                return Direction.North;
            case 1:
                return Direction.NorthEast;
            case 2:
                return Direction.East;
            case 3:
                return Direction.SouthEast;
            case 4:
                return Direction.South;
            case 5:
                return Direction.SouthWest;
            case 6:
                return Direction.West;
            case 7:
                return Direction.NorthWest;
        }
    }

    public float getRain() {
        return mRain;
    }

    public void setRain(float rain) {
        mRain = rain;
    }

    public float getSnow() {
        return mSnow;
    }

    public void setSnow(float snow) {
        mSnow = snow;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public String getWeather() {
        return mWeather;
    }

    public void setWeather(String weather) {
        mWeather = weather;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

}
