/*
 * Holds one game role's data for a reported role event: which event happened, the server, the
 * role's identity and level, and optional details. These details include balance, VIP level,
 * profession, guild, power, online state, region, tower floor, coordinates and IP. The TYPE_
 * constants give the event codes: 0 for unset, and 1 to 4 for create, enter game, level up and
 * exit. Every field has a plain setter and getter except role_type_hint, which has neither and is
 * read only by toString. toString renders all fields into one line.
 */
package com.lanritra.basicprj.bean;

/****************************************************
 * 类描 述：角色信息实体bean对象
 1、当role_type=1时，角色创建
 2、当role_type=2时，角色进入游戏
 3、当role_type=3时，角色升级
 4、当role_type=4时，退出游戏
 ****************************************************/
public class RoleInfoBean {
    /**
     * TYPE_DEFAULT marks an unset type, yet a new bean's role_type is null rather than 0 until
     * setRole_type is called.
     */
    public static final int TYPE_DEFAULT = 0; //未设定
    public static final int TYPE_CREATE_ROLE = 1; //创建角色
    public static final int TYPE_ENTER_GAME = 2; //进入游戏
    public static final int TYPE_LEVEL_UP = 3;//角色升级
    public static final int TYPE_EXIT_GAME = 4; //退出游戏

    /**
     * A nullable Integer that setRole_type accepts unchecked, so null or values outside 0 to 4 can
     * be stored. Unboxing a null result into an int throws NullPointerException.
     */
    private Integer role_type; //数据类型，1为创建角色，2为进入游戏，3为角色升级，4为退出游戏
    /**
     * Fixed explanatory text carried by every instance. It has no accessor, so its only reader is
     * toString, which adds it to the output.
     */
    private String role_type_hint = "数据类型，0未知，1为创建角色，2为进入游戏，3为角色升级，4为退出";//数据类型提示
    private String server_id; //服务器id
    private String server_name; // 服务器名字
    private String role_id; //角色id
    private String role_name;//角色名
    private String role_sex; //角色性别
    /**
     * Nullable like role_type, so a role with no level set reports null, not 0.
     */
    private Integer role_level; //角色等级
    private String role_level_name; //角色等级名称
    /**
     * Both level timestamps are nullable Longs with no check on range or order, so a modification
     * time earlier than the creation time is stored as given.
     */
    private Long rolelevel_ctime;//角色等级创建时间
    private Long rolelevel_mtime;//角色等级修改时间

    /**
     * Kept as text, unlike the Long level timestamps, so no parsing or format check happens here.
     */
    private String roleCreateTime;//角色创建时间
    /**
     * The balance is a String, and toString prints it without quotes, unlike the other String
     * fields.
     */
    private String role_balence; //角色当前游戏币余额
    /**
     * Stored as a raw String; nothing here parses or validates it as JSON.
     */
    private String otherJsonData; //其它json格式数据
    private String vipLevel; //vip等级
    private String professionId; // 职业Id
    private String profession; //职业
    private String partyId; //帮派Id
    private String partyName; //帮派名字
    private String partyRoleId; //帮派角色Id
    private String partyRoleName; //帮派角色名字
    private String rolePower; //角色战力
    /**
     * A primitive int, so it reads 0 until set, whereas the String fields read null.
     */
    private int onLineState; //当前角色在线状态
    private String offLineTime; //下线时间
    private String country; //国家/区域
    private String towerLevel; //爬塔层数
    private String roleCoord; //角色坐标
    private String roleIP; //角色ip

    public String getCountry() {
        return country;
    }

    public String getOffLineTime() {
        return offLineTime;
    }

    public int getOnLineState() {
        return onLineState;
    }

    public String getOtherJsonData() {
        return otherJsonData;
    }

    public String getPartyId() {
        return partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getPartyRoleId() {
        return partyRoleId;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public String getProfession() {
        return profession;
    }

    public String getProfessionId() {
        return professionId;
    }

    public String getRoleCoord() {
        return roleCoord;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getRoleIP() {
        return roleIP;
    }

    public String getRolePower() {
        return rolePower;
    }

    public String getRole_balence() {
        return role_balence;
    }

    public String getRole_id() {
        return role_id;
    }

    /**
     * Returns null when no level was set, so callers needing an int must check before unboxing.
     */
    public Integer getRole_level() {
        return role_level;
    }

    public String getRole_level_name() {
        return role_level_name;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getRole_sex() {
        return role_sex;
    }

    /**
     * Compare the result against the TYPE_ constants. Null means the type was never set, which is
     * distinct from TYPE_DEFAULT.
     */
    public Integer getRole_type() {
        return role_type;
    }

    public Long getRolelevel_ctime() {
        return rolelevel_ctime;
    }

    public Long getRolelevel_mtime() {
        return rolelevel_mtime;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public String getTowerLevel() {
        return towerLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setOffLineTime(String offLineTime) {
        this.offLineTime = offLineTime;
    }

    /**
     * Stores any int; no set of valid states is defined here.
     */
    public void setOnLineState(int onLineState) {
        this.onLineState = onLineState;
    }

    public void setOtherJsonData(String otherJsonData) {
        this.otherJsonData = otherJsonData;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyRoleId(String partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public void setRoleCoord(String roleCoord) {
        this.roleCoord = roleCoord;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleIP(String roleIP) {
        this.roleIP = roleIP;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public void setRole_balence(String role_balence) {
        this.role_balence = role_balence;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    /**
     * Accepts null, which makes getRole_level return null again.
     */
    public void setRole_level(Integer role_level) {
        this.role_level = role_level;
    }

    public void setRole_level_name(String role_level_name) {
        this.role_level_name = role_level_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setRole_sex(String role_sex) {
        this.role_sex = role_sex;
    }

    /**
     * No range check: any Integer, including null, replaces the current type.
     */
    public void setRole_type(Integer role_type) {
        this.role_type = role_type;
    }

    public void setRolelevel_ctime(Long rolelevel_ctime) {
        this.rolelevel_ctime = rolelevel_ctime;
    }

    public void setRolelevel_mtime(Long rolelevel_mtime) {
        this.rolelevel_mtime = rolelevel_mtime;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setTowerLevel(String towerLevel) {
        this.towerLevel = towerLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * Builds one line from all 28 fields, printing null references as the text null.
     * role_type_hint appears among them although it has no getter.
     */
    @Override
    public String toString() {
        return "RoleInfoBean{" +
                "role_type=" + role_type +
                ", server_id='" + server_id + '\'' +
                ", server_name='" + server_name + '\'' +
                ", role_id='" + role_id + '\'' +
                ", role_name='" + role_name + '\'' +
                ", role_sex='" + role_sex + '\'' +
                ", role_level=" + role_level +
                ", role_level_name='" + role_level_name + '\'' +
                ", rolelevel_ctime=" + rolelevel_ctime +
                ", rolelevel_mtime=" + rolelevel_mtime +
                ", roleCreateTime='" + roleCreateTime + '\'' +
                ", role_type_hint='" + role_type_hint + '\'' +
                ", role_balence=" + role_balence +
                ", otherJsonData='" + otherJsonData + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", professionId='" + professionId + '\'' +
                ", profession='" + profession + '\'' +
                ", partyId='" + partyId + '\'' +
                ", partyName='" + partyName + '\'' +
                ", partyRoleId='" + partyRoleId + '\'' +
                ", partyRoleName='" + partyRoleName + '\'' +
                ", rolePower='" + rolePower + '\'' +
                ", onLineState=" + onLineState +
                ", offLineTime='" + offLineTime + '\'' +
                ", country='" + country + '\'' +
                ", towerLevel='" + towerLevel + '\'' +
                ", roleCoord='" + roleCoord + '\'' +
                ", roleIP='" + roleIP + '\'' +
                '}';
    }
}
