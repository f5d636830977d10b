/*
 * Holds the last known state and settings of a domestic air conditioner as a flat set of fields.
 * There is one host string and three text electricity fields; every other field is an int code,
 * flag, temperature or reading. Each instance field has a getter and setter that read or write it
 * directly, with no range checks, unit conversions or links between fields, so callers fill in and
 * interpret every value themselves. Unset ints read as 0 and unset strings as null, so a stored 0
 * cannot be told apart from a value that was never written. Every instance field is an int or a
 * String, so an instance can pass through default Java serialization as a whole.
 */
package com.talveren.bean;

import java.io.Serializable;

public class GreeDomesticAcBean implements Serializable{
	/**
	 * Java compares this fixed value when it reads a serialized instance back. Because it is
	 * declared rather than derived from the class shape, adding fields does not cause a mismatch,
	 * and a field missing from an older stream reads back as 0 or null; changing this number makes
	 * previously written instances unreadable.
	 */
	private static final long serialVersionUID = 2311776065045659422L;
	/**
	 * The only reference-typed state besides the three electricity text fields; it stays null
	 * until setHost is called.
	 */
	private String host;// 设备的Host
	/**
	 * Stored as a bare int; the class defines no constants for the kinds of unit, so the codes
	 * depend entirely on the caller that fills the bean.
	 */
	private int acType;// 设备类型 【判断是什么空调，是中央空调还是家居空调】
	private int power;// 开关机 
	private int mode;// 运行模式
	/**
	 * Kept separately from temUn, which also records a Celsius/Fahrenheit choice; setting one
	 * leaves the other unchanged.
	 */
	private int tem;// 温度模式 //0摄氏度 1华摄氏度
	private int wind;// 风扇控制
	private int updownWind;// 上下风向
	private int leftRightWind;// 左右风向
	/**
	 * The cooling, heating and third setpoints are independent fields, and nothing here picks one
	 * of them based on mode.
	 */
	private int coolSetTem;// 制冷温度设置
	private int heatSetTem;// 制热温度设置
	private int arefactionSetTem;// 制热补热度设置
	private int energySaving;// 节能模式
	private int dry;// 干燥模式
	private int sleep;// 睡眠模式
	private int mute;// 静音模式
	private int aeration;// 面板显示(panel_display)换气
	private int lowTempDehumidifier;// 低温除湿
	private int setEightTempHeat;// 8度加热
	private int cancelFilterCleanRemind;// 是否重置滤网
	private int projectNum;// 项目码
	private int insideMachineEHeat;// 室内机开辅热
	private int health;// 健康
	private int gateWayCommunicatesErr;// 网关与中央空调通信故障
	private int totalErr;// 总故障
	private int light;// 室内灯
	private int turWind;// 涡轮风(阴干)
	private int getEr;// 电热控制（恒湿）
	/**
	 * With these codes, an instance whose masSub was never set reads as 0, the not-connected case.
	 */
	private int masSub;// 主副机;0为未连接；1为主机；2为副机
	private int masIDUMod;// 主机id运行模式
	private int led;// 屏显
	/**
	 * Only a capability marker; coolNoise and heatNoise keep whatever was written to them even
	 * when this is 0.
	 */
	private int noiseSet;// 静音功能 （是否有静音功能）
	private int coolNoise;// 制冷静音设置
	private int heatNoise;// 制热静音设置

	private int Dfltr;// 滤网脏堵标识 (0为:无滤网或者无故障; n为:滤网几级过滤则几级为1) 直流
	/**
	 * Separate from power; writing either on/off field never updates the other.
	 */
	private int SwhSw;// 开关机指示 (1为:当前开机; 0为:当前关机)
	private int fbidBloPer;// (0为:正常显示;1为:屏蔽人体检测) 直流
	private int acStupPos;// (0为:没有展厅机功能;1为:有展厅机功能) 直流
	/**
	 * The three room dimensions are separate ints with no unit attached, and no area or volume is
	 * derived from them here.
	 */
	private int roomLen;// 房间长度值
	private int roomWid;// 房间宽度值
	private int roomHigh;// 房间高度值
	/**
	 * These reserved fields are stored and returned as given, and no other member of this class
	 * reads them.
	 */
	private int purify;// 空间净化 ,预留
	private int envArea1St;// 空气组份 ,预留
	private int envArea2St;// 空气组份 ,预留
	private int envArea3St;// 空气组份 ,预留
	private int envArea4St;// 空气组份 ,预留
	private int envArea5St;// 空气组份 ,预留
	private int envArea6St;// 空气组份 ,预留
	private int envArea7St;// 空气组份 ,预留
	private int envArea8St;// 空气组份 ,预留
	private int envArea9St;// 空气组份 ,预留
	/**
	 * The setter accepts any int, so a value such as 2 is stored unchanged even though only 0 and
	 * 1 are described.
	 */
	private int add0_5;// 0.1℃运行,0为否1为是
	/**
	 * Independent of the sleep field above; setting one never changes the other.
	 */
	private int slpMod;// 睡眠模式，0为一般，1为老人，2为小孩，3为自曲线
	/**
	 * The custom curve is spread over sixteen fields, a low and a high temperature for each of
	 * eight intervals; no setter compares a low value with its high partner, so low greater than
	 * high is stored as is.
	 */
	private int diyGra1Tm1TemL;// DIY曲线1区间1温度（低）
	private int diyGra1Tm1TemH;// DIY曲线1区间1温度（高）
	private int diyGra1Tm2TemL;// DIY曲线1区间2温度（低）
	private int diyGra1Tm2TemH;// DIY曲线1区间2温度（高）
	private int diyGra1Tm3TemL;// DIY曲线1区间3温度（低）
	private int diyGra1Tm3TemH;// DIY曲线1区间3温度（高）
	private int diyGra1Tm4TemL;// DIY曲线1区间4温度（低）
	private int diyGra1Tm4TemH;// DIY曲线1区间4温度（高）
	private int diyGra1Tm5TemL;// DIY曲线1区间5温度（低）
	private int diyGra1Tm5TemH;// DIY曲线1区间5温度（高）
	private int diyGra1Tm6TemL;// DIY曲线1区间6温度（低）
	private int diyGra1Tm6TemH;// DIY曲线1区间6温度（高）
	private int diyGra1Tm7TemL;// DIY曲线1区间7温度（低）
	private int diyGra1Tm7TemH;// DIY曲线1区间7温度（高）
	private int diyGra1Tm8TemL;// DIY曲线1区间8温度（低）
	private int diyGra1Tm8TemH;// DIY曲线1区间8温度（高）
	private int wet;// 加湿
	private int saveGuid;// 一键节电
	/**
	 * See tem: this second unit field is written and read on its own.
	 */
	private int temUn;// 摄氏度/华氏度
	private int temRec;// 精准除湿
	private int heatCoolType;// 冷暖类型
	private int PM;// 净化
	private int AirQ;// 空气质量 0为优、1为良、2为差
	/**
	 * The setter does not clamp to the stated range, so setPM2P5(600) stores 600.
	 */
	private int PM2P5;// PM2.5-- 数值为0-500
	private int UDFanPort;// 上下风口-- 0为：负离子 1为：送风
	/**
	 * Two of these swing fields carry the same left-right label, yet each has its own accessors
	 * and nothing here combines them.
	 */
	private int DnPUDSwing;// 上下扫风
	private int DnPLLRSwing;// 左右扫风
	private int DnPRLRSwing;// 左右扫风
	private int ElcErg;// 耗电
	private int ElcGear;// 用电量显示位
	private int Elc1Kwh;// 瞬时电量
	/**
	 * These three date fields are text while the matching kWh fields below are ints; no parsing or
	 * conversion happens between them, so each text and numeric pair changes only when its own
	 * setter is called.
	 */
	private String ElcDatHor;// 第一个时用电量
	private String ElcDatDte;// 有前地日用电量
	private String ElcDatMth;// 0月用电量
	private int ElcHorKwh;// 第一个时用电量
	private int ElcDteKwh;// 0日用电量
	private int ElcMthKwh;// 0月用电量
	/**
	 * Shares its label with ElcMthKwh but is a separate field with its own accessors.
	 */
	private int ElcP;// 0月用电量
	private int ElcOnKwh;// 开电量零点
	/**
	 * Held as an int and stored exactly as given.
	 */
	private int BarCode;// 二代机条码号
	private int DevID;
	private int MafIdf;// 供应商识别码
	/**
	 * Both raw sensor readings are stored without scaling or offset.
	 */
	private int HumSen;// 原始室内湿度传感器
	private int TemSen;// 原始室内温度传感器
	private int Emod;// 存储
	/**
	 * This and every W-prefixed field below it is a plain int passed through unchanged.
	 */
	private int Wmod;// 手机设置模式
	private int WsetTmp;
	/**
	 * Each value and its Min partner, here and in the Wtmr fields, are separate ints; nothing in
	 * this class combines them or checks their ranges.
	 */
	private int WschOn;
	private int WschOnMin;
	private int WschOff;
	private int WschOffMin;
	private int Wtmr1;
	private int Wtmr1Min;
	private int Wtmr2;
	private int Wtmr2Min;
	private int Wtmr3;
	private int Wtmr3Min;
	private int WsenTmpH;
	private int WsenTmpM;
	private int WsenTmpL;
	private int Werr;
	private int WsenNub;
	private int WstpH;
	private int WstpSv;
	private int WatTmp;
	
	/**
	 * An instance where this was never set reads 0, the show-unknown case.
	 */
	private int ElcAllKwhClr; //0显示未知，1，强制显示

	/**
	 * Returns null when setHost has not been called.
	 */
	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getAcType() {
		return acType;
	}

	public void setAcType(int acType) {
		this.acType = acType;
	}

	public int getPower() {
		return power;
	}

	public void setPower(int power) {
		this.power = power;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getTem() {
		return tem;
	}

	public void setTem(int tem) {
		this.tem = tem;
	}

	public int getWind() {
		return wind;
	}

	public void setWind(int wind) {
		this.wind = wind;
	}

	public int getUpdownWind() {
		return updownWind;
	}

	public void setUpdownWind(int updownWind) {
		this.updownWind = updownWind;
	}

	public int getLeftRightWind() {
		return leftRightWind;
	}

	public void setLeftRightWind(int leftRightWind) {
		this.leftRightWind = leftRightWind;
	}

	public int getCoolSetTem() {
		return coolSetTem;
	}

	public void setCoolSetTem(int coolSetTem) {
		this.coolSetTem = coolSetTem;
	}

	public int getHeatSetTem() {
		return heatSetTem;
	}

	public void setHeatSetTem(int heatSetTem) {
		this.heatSetTem = heatSetTem;
	}

	public int getArefactionSetTem() {
		return arefactionSetTem;
	}

	public void setArefactionSetTem(int arefactionSetTem) {
		this.arefactionSetTem = arefactionSetTem;
	}

	public int getEnergySaving() {
		return energySaving;
	}

	public void setEnergySaving(int energySaving) {
		this.energySaving = energySaving;
	}

	public int getDry() {
		return dry;
	}

	public void setDry(int dry) {
		this.dry = dry;
	}

	public int getSleep() {
		return sleep;
	}

	public void setSleep(int sleep) {
		this.sleep = sleep;
	}

	public int getMute() {
		return mute;
	}

	public void setMute(int mute) {
		this.mute = mute;
	}

	public int getAeration() {
		return aeration;
	}

	public void setAeration(int aeration) {
		this.aeration = aeration;
	}

	public int getLowTempDehumidifier() {
		return lowTempDehumidifier;
	}

	public void setLowTempDehumidifier(int lowTempDehumidifier) {
		this.lowTempDehumidifier = lowTempDehumidifier;
	}

	public int getSetEightTempHeat() {
		return setEightTempHeat;
	}

	public void setSetEightTempHeat(int setEightTempHeat) {
		this.setEightTempHeat = setEightTempHeat;
	}

	public int getCancelFilterCleanRemind() {
		return cancelFilterCleanRemind;
	}

	public void setCancelFilterCleanRemind(int cancelFilterCleanRemind) {
		this.cancelFilterCleanRemind = cancelFilterCleanRemind;
	}

	public int getProjectNum() {
		return projectNum;
	}

	public void setProjectNum(int projectNum) {
		this.projectNum = projectNum;
	}

	public int getInsideMachineEHeat() {
		return insideMachineEHeat;
	}

	public void setInsideMachineEHeat(int insideMachineEHeat) {
		this.insideMachineEHeat = insideMachineEHeat;
	}

	public int getHealth() {
		return health;
	}

	public void setHealth(int health) {
		this.health = health;
	}

	public int getGateWayCommunicatesErr() {
		return gateWayCommunicatesErr;
	}

	public void setGateWayCommunicatesErr(int gateWayCommunicatesErr) {
		this.gateWayCommunicatesErr = gateWayCommunicatesErr;
	}

	public int getTotalErr() {
		return totalErr;
	}

	public void setTotalErr(int totalErr) {
		this.totalErr = totalErr;
	}

	public int getLight() {
		return light;
	}

	public void setLight(int light) {
		this.light = light;
	}

	public int getTurWind() {
		return turWind;
	}

	public void setTurWind(int turWind) {
		this.turWind = turWind;
	}

	public int getGetEr() {
		return getEr;
	}

	public void setGetEr(int getEr) {
		this.getEr = getEr;
	}

	/**
	 * Returns 0, the not-connected code, for a bean that was never populated.
	 */
	public int getMasSub() {
		return masSub;
	}

	public void setMasSub(int masSub) {
		this.masSub = masSub;
	}

	/**
	 * 
	 * @return 主机id运行模式
	 */
	public int getMasIDUMod() {
		return masIDUMod;
	}
	
	/**
	 * These led accessors sit between the two masIDUMod accessors, and declaration order has no
	 * effect on behaviour.
	 */
	public int getLed() {
		return led;
	}

	public void setLed(int led) {
		this.led = led;
	}

	/**
	 * 
	 * @param masIDUMod 主机id运行模式 
	 */
	public void setMasIDUMod(int masIDUMod) {
		this.masIDUMod = masIDUMod;
	}

	public int getNoiseSet() {
		return noiseSet;
	}

	public void setNoiseSet(int noiseSet) {
		this.noiseSet = noiseSet;
	}

	public int getCoolNoise() {
		return coolNoise;
	}

	public void setCoolNoise(int coolNoise) {
		this.coolNoise = coolNoise;
	}

	public int getHeatNoise() {
		return heatNoise;
	}

	public void setHeatNoise(int heatNoise) {
		this.heatNoise = heatNoise;
	}

	/**
	 * For the capitalized fields, the accessor name is get or set followed by the field name.
	 * Anything that binds by field name sees Dfltr, while anything that binds through accessors
	 * sees the name after get.
	 */
	public int getDfltr() {
		return Dfltr;
	}

	/**
	 * The parameter differs from the field only in case, so this bare assignment writes the field.
	 * If the parameter were renamed to Dfltr, the line would assign the parameter to itself and
	 * leave the field unchanged.
	 */
	public void setDfltr(int dfltr) {
		Dfltr = dfltr;
	}

	public int getSwhSw() {
		return SwhSw;
	}

	public void setSwhSw(int swhSw) {
		SwhSw = swhSw;
	}

	public int getFbidBloPer() {
		return fbidBloPer;
	}

	public void setFbidBloPer(int fbidBloPer) {
		this.fbidBloPer = fbidBloPer;
	}

	public int getAcStupPos() {
		return acStupPos;
	}

	public void setAcStupPos(int acStupPos) {
		this.acStupPos = acStupPos;
	}

	public int getRoomLen() {
		return roomLen;
	}

	public void setRoomLen(int roomLen) {
		this.roomLen = roomLen;
	}

	public int getRoomWid() {
		return roomWid;
	}

	public void setRoomWid(int roomWid) {
		this.roomWid = roomWid;
	}

	public int getRoomHigh() {
		return roomHigh;
	}

	public void setRoomHigh(int roomHigh) {
		this.roomHigh = roomHigh;
	}

	public int getPurify() {
		return purify;
	}

	public void setPurify(int purify) {
		this.purify = purify;
	}

	public int getEnvArea1St() {
		return envArea1St;
	}

	public void setEnvArea1St(int envArea1St) {
		this.envArea1St = envArea1St;
	}

	public int getEnvArea2St() {
		return envArea2St;
	}

	public void setEnvArea2St(int envArea2St) {
		this.envArea2St = envArea2St;
	}

	public int getEnvArea3St() {
		return envArea3St;
	}

	public void setEnvArea3St(int envArea3St) {
		this.envArea3St = envArea3St;
	}

	public int getEnvArea4St() {
		return envArea4St;
	}

	public void setEnvArea4St(int envArea4St) {
		this.envArea4St = envArea4St;
	}

	public int getEnvArea5St() {
		return envArea5St;
	}

	public void setEnvArea5St(int envArea5St) {
		this.envArea5St = envArea5St;
	}

	public int getEnvArea6St() {
		return envArea6St;
	}

	public void setEnvArea6St(int envArea6St) {
		this.envArea6St = envArea6St;
	}

	public int getEnvArea7St() {
		return envArea7St;
	}

	public void setEnvArea7St(int envArea7St) {
		this.envArea7St = envArea7St;
	}

	public int getEnvArea8St() {
		return envArea8St;
	}

	public void setEnvArea8St(int envArea8St) {
		this.envArea8St = envArea8St;
	}

	public int getEnvArea9St() {
		return envArea9St;
	}

	public void setEnvArea9St(int envArea9St) {
		this.envArea9St = envArea9St;
	}

	public int getAdd0_5() {
		return add0_5;
	}

	/**
	 * Stores any int without restricting it to 0 or 1.
	 */
	public void setAdd0_5(int add0_5) {
		this.add0_5 = add0_5;
	}

	public int getSlpMod() {
		return slpMod;
	}

	public void setSlpMod(int slpMod) {
		this.slpMod = slpMod;
	}

	/**
	 * Each DIY getter returns one interval bound alone; a caller rebuilding the curve reads all
	 * sixteen getters in turn.
	 */
	public int getDiyGra1Tm1TemL() {
		return diyGra1Tm1TemL;
	}

	/**
	 * Writes the low bound of interval 1 without looking at diyGra1Tm1TemH.
	 */
	public void setDiyGra1Tm1TemL(int diyGra1Tm1TemL) {
		this.diyGra1Tm1TemL = diyGra1Tm1TemL;
	}

	public int getDiyGra1Tm1TemH() {
		return diyGra1Tm1TemH;
	}

	public void setDiyGra1Tm1TemH(int diyGra1Tm1TemH) {
		this.diyGra1Tm1TemH = diyGra1Tm1TemH;
	}

	public int getDiyGra1Tm2TemL() {
		return diyGra1Tm2TemL;
	}

	public void setDiyGra1Tm2TemL(int diyGra1Tm2TemL) {
		this.diyGra1Tm2TemL = diyGra1Tm2TemL;
	}

	public int getDiyGra1Tm2TemH() {
		return diyGra1Tm2TemH;
	}

	public void setDiyGra1Tm2TemH(int diyGra1Tm2TemH) {
		this.diyGra1Tm2TemH = diyGra1Tm2TemH;
	}

	public int getDiyGra1Tm3TemL() {
		return diyGra1Tm3TemL;
	}

	public void setDiyGra1Tm3TemL(int diyGra1Tm3TemL) {
		this.diyGra1Tm3TemL = diyGra1Tm3TemL;
	}

	public int getDiyGra1Tm3TemH() {
		return diyGra1Tm3TemH;
	}

	public void setDiyGra1Tm3TemH(int diyGra1Tm3TemH) {
		this.diyGra1Tm3TemH = diyGra1Tm3TemH;
	}

	public int getDiyGra1Tm4TemL() {
		return diyGra1Tm4TemL;
	}

	public void setDiyGra1Tm4TemL(int diyGra1Tm4TemL) {
		this.diyGra1Tm4TemL = diyGra1Tm4TemL;
	}

	public int getDiyGra1Tm4TemH() {
		return diyGra1Tm4TemH;
	}

	public void setDiyGra1Tm4TemH(int diyGra1Tm4TemH) {
		this.diyGra1Tm4TemH = diyGra1Tm4TemH;
	}

	public int getDiyGra1Tm5TemL() {
		return diyGra1Tm5TemL;
	}

	public void setDiyGra1Tm5TemL(int diyGra1Tm5TemL) {
		this.diyGra1Tm5TemL = diyGra1Tm5TemL;
	}

	public int getDiyGra1Tm5TemH() {
		return diyGra1Tm5TemH;
	}

	public void setDiyGra1Tm5TemH(int diyGra1Tm5TemH) {
		this.diyGra1Tm5TemH = diyGra1Tm5TemH;
	}

	public int getDiyGra1Tm6TemL() {
		return diyGra1Tm6TemL;
	}

	public void setDiyGra1Tm6TemL(int diyGra1Tm6TemL) {
		this.diyGra1Tm6TemL = diyGra1Tm6TemL;
	}

	public int getDiyGra1Tm6TemH() {
		return diyGra1Tm6TemH;
	}

	public void setDiyGra1Tm6TemH(int diyGra1Tm6TemH) {
		this.diyGra1Tm6TemH = diyGra1Tm6TemH;
	}

	public int getDiyGra1Tm7TemL() {
		return diyGra1Tm7TemL;
	}

	public void setDiyGra1Tm7TemL(int diyGra1Tm7TemL) {
		this.diyGra1Tm7TemL = diyGra1Tm7TemL;
	}

	public int getDiyGra1Tm7TemH() {
		return diyGra1Tm7TemH;
	}

	public void setDiyGra1Tm7TemH(int diyGra1Tm7TemH) {
		this.diyGra1Tm7TemH = diyGra1Tm7TemH;
	}

	public int getDiyGra1Tm8TemL() {
		return diyGra1Tm8TemL;
	}

	public void setDiyGra1Tm8TemL(int diyGra1Tm8TemL) {
		this.diyGra1Tm8TemL = diyGra1Tm8TemL;
	}

	public int getDiyGra1Tm8TemH() {
		return diyGra1Tm8TemH;
	}

	public void setDiyGra1Tm8TemH(int diyGra1Tm8TemH) {
		this.diyGra1Tm8TemH = diyGra1Tm8TemH;
	}

	public int getWet() {
		return wet;
	}

	public void setWet(int wet) {
		this.wet = wet;
	}

	public int getSaveGuid() {
		return saveGuid;
	}

	public void setSaveGuid(int saveGuid) {
		this.saveGuid = saveGuid;
	}

	public int getTemUn() {
		return temUn;
	}

	public void setTemUn(int temUn) {
		this.temUn = temUn;
	}

	public int getTemRec() {
		return temRec;
	}

	public void setTemRec(int temRec) {
		this.temRec = temRec;
	}

	public int getHeatCoolType() {
		return heatCoolType;
	}

	public void setHeatCoolType(int heatCoolType) {
		this.heatCoolType = heatCoolType;
	}

	public int getPM() {
		return PM;
	}

	/**
	 * Same case-only split between parameter and field as in setDfltr.
	 */
	public void setPM(int pm) {
		PM = pm;
	}

	public int getAirQ() {
		return AirQ;
	}

	public void setAirQ(int airQ) {
		AirQ = airQ;
	}

	public int getPM2P5() {
		return PM2P5;
	}

	/**
	 * No bound is applied here, so values outside 0 to 500 pass straight into the field.
	 */
	public void setPM2P5(int pm2p5) {
		PM2P5 = pm2p5;
	}

	public int getUDFanPort() {
		return UDFanPort;
	}

	public void setUDFanPort(int udFanPort) {
		UDFanPort = udFanPort;
	}

	public int getDnPUDSwing() {
		return DnPUDSwing;
	}

	public void setDnPUDSwing(int dnPUDSwing) {
		DnPUDSwing = dnPUDSwing;
	}

	public int getDnPLLRSwing() {
		return DnPLLRSwing;
	}

	public void setDnPLLRSwing(int dnPLLRSwing) {
		DnPLLRSwing = dnPLLRSwing;
	}

	public int getDnPRLRSwing() {
		return DnPRLRSwing;
	}

	public void setDnPRLRSwing(int dnPRLRSwing) {
		DnPRLRSwing = dnPRLRSwing;
	}

	public int getElcErg() {
		return ElcErg;
	}

	public void setElcErg(int elcErg) {
		ElcErg = elcErg;
	}

	public int getElcGear() {
		return ElcGear;
	}

	public void setElcGear(int elcGear) {
		ElcGear = elcGear;
	}

	public int getElc1Kwh() {
		return Elc1Kwh;
	}

	public void setElc1Kwh(int elc1Kwh) {
		Elc1Kwh = elc1Kwh;
	}

	public String getElcDatHor() {
		return ElcDatHor;
	}

	/**
	 * The text is kept as given and is not parsed into ElcHorKwh.
	 */
	public void setElcDatHor(String elcDatHor) {
		ElcDatHor = elcDatHor;
	}

	public String getElcDatDte() {
		return ElcDatDte;
	}

	public void setElcDatDte(String elcDatDte) {
		ElcDatDte = elcDatDte;
	}

	public String getElcDatMth() {
		return ElcDatMth;
	}

	public void setElcDatMth(String elcDatMth) {
		ElcDatMth = elcDatMth;
	}

	/**
	 * The numeric hourly value is independent of ElcDatHor; setting one leaves the other as it
	 * was.
	 */
	public int getElcHorKwh() {
		return ElcHorKwh;
	}

	public void setElcHorKwh(int elcHorKwh) {
		ElcHorKwh = elcHorKwh;
	}

	public int getElcDteKwh() {
		return ElcDteKwh;
	}

	public void setElcDteKwh(int elcDteKwh) {
		ElcDteKwh = elcDteKwh;
	}

	public int getElcMthKwh() {
		return ElcMthKwh;
	}

	public void setElcMthKwh(int elcMthKwh) {
		ElcMthKwh = elcMthKwh;
	}

	public int getElcP() {
		return ElcP;
	}

	public void setElcP(int elcP) {
		ElcP = elcP;
	}

	public int getElcOnKwh() {
		return ElcOnKwh;
	}

	public void setElcOnKwh(int elcOnKwh) {
		ElcOnKwh = elcOnKwh;
	}

	public int getBarCode() {
		return BarCode;
	}

	public void setBarCode(int barCode) {
		BarCode = barCode;
	}

	public int getDevID() {
		return DevID;
	}

	public void setDevID(int devID) {
		DevID = devID;
	}

	public int getMafIdf() {
		return MafIdf;
	}

	public void setMafIdf(int mafIdf) {
		MafIdf = mafIdf;
	}

	public int getHumSen() {
		return HumSen;
	}

	public void setHumSen(int humSen) {
		HumSen = humSen;
	}

	public int getTemSen() {
		return TemSen;
	}

	public void setTemSen(int temSen) {
		TemSen = temSen;
	}

	public int getEmod() {
		return Emod;
	}

	public void setEmod(int emod) {
		Emod = emod;
	}

	public int getWmod() {
		return Wmod;
	}

	public void setWmod(int wmod) {
		Wmod = wmod;
	}

	public int getWsetTmp() {
		return WsetTmp;
	}

	public void setWsetTmp(int wsetTmp) {
		WsetTmp = wsetTmp;
	}

	public int getWschOn() {
		return WschOn;
	}

	public void setWschOn(int wschOn) {
		WschOn = wschOn;
	}

	public int getWschOnMin() {
		return WschOnMin;
	}

	public void setWschOnMin(int wschOnMin) {
		WschOnMin = wschOnMin;
	}

	public int getWschOff() {
		return WschOff;
	}

	public void setWschOff(int wschOff) {
		WschOff = wschOff;
	}

	public int getWschOffMin() {
		return WschOffMin;
	}

	public void setWschOffMin(int wschOffMin) {
		WschOffMin = wschOffMin;
	}

	public int getWtmr1() {
		return Wtmr1;
	}

	public void setWtmr1(int wtmr1) {
		Wtmr1 = wtmr1;
	}

	public int getWtmr1Min() {
		return Wtmr1Min;
	}

	public void setWtmr1Min(int wtmr1Min) {
		Wtmr1Min = wtmr1Min;
	}

	public int getWtmr2() {
		return Wtmr2;
	}

	public void setWtmr2(int wtmr2) {
		Wtmr2 = wtmr2;
	}

	public int getWtmr2Min() {
		return Wtmr2Min;
	}

	public void setWtmr2Min(int wtmr2Min) {
		Wtmr2Min = wtmr2Min;
	}

	public int getWtmr3() {
		return Wtmr3;
	}

	public void setWtmr3(int wtmr3) {
		Wtmr3 = wtmr3;
	}

	public int getWtmr3Min() {
		return Wtmr3Min;
	}

	public void setWtmr3Min(int wtmr3Min) {
		Wtmr3Min = wtmr3Min;
	}

	/**
	 * The high, middle and low values are three separate fields with no ordering enforced between
	 * them.
	 */
	public int getWsenTmpH() {
		return WsenTmpH;
	}

	public void setWsenTmpH(int wsenTmpH) {
		WsenTmpH = wsenTmpH;
	}

	public int getWsenTmpM() {
		return WsenTmpM;
	}

	public void setWsenTmpM(int wsenTmpM) {
		WsenTmpM = wsenTmpM;
	}

	public int getWsenTmpL() {
		return WsenTmpL;
	}

	public void setWsenTmpL(int wsenTmpL) {
		WsenTmpL = wsenTmpL;
	}

	public int getWerr() {
		return Werr;
	}

	public void setWerr(int werr) {
		Werr = werr;
	}

	public int getWsenNub() {
		return WsenNub;
	}

	public void setWsenNub(int wsenNub) {
		WsenNub = wsenNub;
	}

	/**
	 * Static, so it reads the class constant rather than instance state; no setter exists because
	 * the field is final.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public int getWstpH() {
		return WstpH;
	}

	public void setWstpH(int wstpH) {
		WstpH = wstpH;
	}

	public int getWstpSv() {
		return WstpSv;
	}

	public void setWstpSv(int wstpSv) {
		WstpSv = wstpSv;
	}

	public int getWatTmp() {
		return WatTmp;
	}

	public void setWatTmp(int watTmp) {
		WatTmp = watTmp;
	}

	public int getElcAllKwhClr() {
		return ElcAllKwhClr;
	}

	/**
	 * Any int is accepted, not just the 0 and 1 values the field describes.
	 */
	public void setElcAllKwhClr(int elcAllKwhClr) {
		ElcAllKwhClr = elcAllKwhClr;
	}
	
	
}
