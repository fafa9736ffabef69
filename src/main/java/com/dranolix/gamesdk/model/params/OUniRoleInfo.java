/*
 * Adds game-side setter names that write into JHRoleInfo's own fields, plus a toString limited to
 * identity, level, server and submit type.
 */
package com.dranolix.gamesdk.model.params;

import com.raldanor.juhe.bean.JHRoleInfo;

/**
 * 游戏侧的角色信息，即 JHRoleInfo；三个字段在游戏侧另有名字
 */
public class OUniRoleInfo extends JHRoleInfo {

    public void setVipLevel(String vipLevel) {
        setVip(vipLevel);
    }

    public void setRolePower(String rolePower) {
        setPower(rolePower);
    }

    /**
     * 性别为数字文本（1:男，其他:女），非数字按 0
     */
    public void setRoleGender(String roleGender) {
        try {
            // Integer.parseInt also throws NumberFormatException for null, so "1" gives 1, while
            // null or "male" gives 0.
            setGender(Integer.parseInt(roleGender));
        } catch (NumberFormatException e) {
            setGender(0);
        }
    }

    @Override
    public String toString() {
        return "OUniRoleInfo{roleId=" + getRoleId() + ", roleName=" + getRoleName() + ", roleLevel=" + getRoleLevel()
                + ", serviceId=" + getServiceId() + ", submitType=" + getSubmitType() + "}";
    }
}
