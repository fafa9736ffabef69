package com.dranolix.gamesdk.model.params;

import com.raldanor.juhe.bean.JHPayInfo;

/**
 * 游戏侧的支付参数，即 JHPayInfo
 */
public class OUniPayParams extends JHPayInfo {
}
