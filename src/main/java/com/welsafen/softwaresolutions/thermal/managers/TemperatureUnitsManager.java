/*
 * Formats temperature and relative-humidity readings for display in the chosen unit, which is read
 * from and saved through TemperatureUnitsLocalRepo. Temperatures are converted to Fahrenheit only
 * when that unit is selected, and humidity is never converted.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import com.welsafen.softwaresolutions.thermal.dao.TemperatureUnitsLocalRepo;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TemperatureUnitsManager {

    private TemperatureUnitsLocalRepo localRepo;

    private TEMPERATURE_UNIT temperatureUnit;

    @Inject
    public TemperatureUnitsManager(TemperatureUnitsLocalRepo localRepo){
        this.localRepo = localRepo;
        // The cached unit drives getValue, while getUnitSymbol asks the repository each time;
        // setTemperatureUnit updates both so they agree.
        this.temperatureUnit = getTemperatureUnit();
    }

    public TEMPERATURE_UNIT getTemperatureUnit(){
        return localRepo.getTemperatureUnit();
    }

    public String getUnitSymbol(boolean isRelativeHumidity){

        if(isRelativeHumidity)
            return " rH";

        switch (getTemperatureUnit()){
            case CELSIUS:
                return " °C";
            case FAHRENHEIT:
                return " °F";
            default:
                return " °C";
        }

    }

    public String getValue(float value, boolean isInteger, boolean isRelativeHumidity)
    {
        if(isRelativeHumidity){
            if(isInteger){
                // ceil rounds up: 45.2 becomes 46, and -3.7 becomes -3.
                return String.valueOf((int)Math.ceil(value));
            }
            // Relative humidity values are never converted. Locale.US keeps a dot as the decimal
            // separator.
            return String.format(Locale.US, "%.2f",value);
        }
        switch (temperatureUnit)
        {
            // No break: the converted value falls through to the shared formatting, so 20 °C shows
            // as 68.00, or 68 as an integer.
            case FAHRENHEIT:
                value = value * 1.8f +32;
            default:
                if(isInteger){
                    return String.valueOf((int)Math.ceil(value));
                }
                return String.format(Locale.US, "%.2f",value);
        }

    }

    public void setTemperatureUnit(TEMPERATURE_UNIT temperatureUnit){
        this.temperatureUnit = temperatureUnit;
        localRepo.setTemperatureUnit(temperatureUnit);
    }

    public enum TEMPERATURE_UNIT
    {
        CELSIUS, FAHRENHEIT
    }

}
