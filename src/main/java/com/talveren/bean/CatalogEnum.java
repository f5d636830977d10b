package com.talveren.bean;

/**
 * 设备类型
 */

public class CatalogEnum {
    /**
     * Device type codes. The values run from 0 to 12 and must stay unique.
     */
    public final static int AC = 0;//Air Conditioner

    public static final int COMMERCIAL_AC = 1;//Central Air Conditioner

    public final static int FRIDGE = 2;//Fridge

    public static final int WASHER = 3;//Washing Machine

    public static final int COOKER = 4;//IH Cooker

    public static final int CLEANER = 5;//Cleaner Robot

    public static final int WATER_PURIFIER = 6;//Water Purifier

    public static final int DEHUMIDIFIER = 7;//Dehumidifier

    public static final int COOKER_HOOD = 8;//Cooker Hood

    public static final int STERILIZER = 9;//Disk Sterilizer

    public static final int HOT_WATER = 10;//Instant heating water dispenser

    public static final int GRS_BOILER = 11;//Grs boiler

    /**
     * Unlike the other names this one is not all capitals, and callers refer to it by this exact
     * spelling.
     */
    public static final int Humidifier = 12;//Humidifier

}
