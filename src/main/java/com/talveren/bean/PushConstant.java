/*
 * Gathers string keys as public static final constants in two groups. The first group holds device
 * fault codes, each with a note on its meaning. The second holds push message type names for
 * account, home, member and device events. Nothing is computed here; callers compare incoming
 * strings against these values.
 */
package com.talveren.bean;

/**
 * Each constant is a compile-time String constant, so the compiler copies its value into every
 * class that reads it. Changing a value means rebuilding those classes as well.
 */
public class PushConstant {

    /**
     * errorResolved and no carry the same note, so two different incoming values both mean a
     * cleared fault, and a check for that state has to test both.
     */
    public final static String GR_ERROR_RESOLVED="errorResolved";    //设备异常故障已解除
    public final static String GR_Error_no="no";    //设备异常故障已解除
    public final static String GR_Error_E1="E1";    //低压保护(模式3时)
    public final static String GR_Error_E3="E3";    //排气高温保护
    public final static String GR_Error_E4="E4";    //高低压异常
    public final static String GR_Error_E5="E5";    //压缩机异常
    public final static String GR_Error_E6="E6";    //内风机异常
    public final static String GR_Error_E7="E7";    //    外风机异常
    public final static String GR_Error_E8="E8";    //    电流异常
    public final static String GR_Error_EE="EE";    //    通讯异常
    public final static String GR_Error_F1="F1";    //    排气高温保护+电流保护(压机过载或电流过流)
    public final static String GR_Error_F2="F2";    //    排气温度保护/4-72V过低压故障
    public final static String GR_Error_F3="F3";    //    排气过温+排气温度感温包故障
    public final static String GR_Error_F4="F4";    //    室内防结露(防冻结保护),机组禁止
    public final static String GR_Error_F5="F5";    //    电加热带保护
    /**
     * FC here and Fc below differ only in letter case, so matching must stay case-sensitive;
     * equalsIgnoreCase would merge the two codes. The same care applies to rF.
     */
    public final static String GR_Error_FC="FC";    //    系统低压保护(36V系统)
    public final static String GR_Error_FO="FO";    //    冷凝器防冻结
    public final static String GR_Error_Fc="Fc";    //    回油保护
    public final static String GR_Error_H3="H3";    //    蒸发器强制化霜
    public final static String GR_Error_H4="H4";    //    蒸发器温度故障
    public final static String GR_Error_H5="H5";    //    蒸发器高温+蒸发器高温传感器异常
    public final static String GR_Error_H6="H6";    //    蒸发器中温
    public final static String GR_Error_H7="H7";    //    环境温度过低
    public final static String GR_Error_HC="HC";    //    化霜
    public final static String GR_Error_J6="J6";    //    制热模式
    public final static String GR_Error_JF="JF";    //    冬冻开关动作
    public final static String GR_Error_L3="L3";    //    压缩机排气传感器开路
    public final static String GR_Error_LE="LE";    //    功能模组通信故障
    public final static String GR_Error_Lc="Lc";    //    油池温度低
    public final static String GR_Error_P5="P5";    //    冷凝温度过高保护+室内机异常：室内外机容量不匹配
    public final static String GR_Error_P7="P7";    //    冷媒泄漏检查
    public final static String GR_Error_P8="P8";    //    600小时运行时间+防冻开关动作
    public final static String GR_Error_PH="PH";    //    系统高压保护
    public final static String GR_Error_PL="PL";    //    系统低压保护+过电流保护(变频压缩机或直流分系保护)
    public final static String GR_Error_PU="PU";    //    热机等待/定频压缩机电机过流
    public final static String GR_Error_U1="U1";    //    机组低温运行：室外机低温保护(新机组型号DBC机组)
    public final static String GR_Error_U3="U3";    //    外机不能识别
    public final static String GR_Error_U5="U5";    //    室外风机停机+停机异常
    public final static String GR_Error_U7="U7";    //    电子膨胀阀故障
    public final static String GR_Error_U8="U8";    //    室外机未连接
    public final static String GR_Error_rF="rF";    //    ESV关闭(电子膨胀阀)
    public final static String GR_Error_A2="A2";    //    检查开机传感器和连线
    public final static String GR_Error_A4="A4";    //    防火墙检查
    public final static String GR_Error_A5="A5";    //    静压超标检查
    public final static String GR_Error_A7="A7";    //    过滤网异常
    public final static String GR_Error_C5="C5";    //    机组未连接,不同云账号（特别提醒：不影响通讯,不需要处理）

    /**
     * From here on, the values name push message types rather than fault codes, and they are
     * matched as exact strings.
     */
    public final static String UserLoginNotify="UserLoginNotify ";    //账号异地通知
    public final static String HomeInviteAck="HomeInviteAck";    //家庭邀请确认
    public final static String HomeUserLeave="HomeUserLeave";    //成员离开家庭
    public final static String HomeDevRemove="HomeDevRemove";    //设备移除
    public final static String HomeOwnerChange="HomeOwnerChange";    //家庭拥有者变更
    public final static String HomeDevReset="HomeDevReset";
    public final static String NewVer="NewVer";
    public final static String HomeChange="HomeChange";
    public final static String HomeUserInvite="HomeUserInvite";

    /**
     * HomeDevAdd and HomeDevDel are separate strings from HomeDevRemove above, so a handler has to
     * treat each of them on its own.
     */
    public final static String JoinNewHome="JoinNewHome";
    public final static String HomeMoveOut="HomeMoveOut";
    public final static String HomeDevChange="HomeDevChange";
    public final static String HomeDevAdd="HomeDevAdd";
    public final static String HomeDevDel="HomeDevDel";




}
