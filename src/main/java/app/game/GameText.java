/*
 * Holds the game's shown texts as public static String fields, along with int arrays that give
 * animation frame orders and two int values that are not texts. Other code reads the unsuffixed
 * fields, which start out in Chinese. copyLegacyStrings switches them to English, taking some
 * values from En fields and others from literals written inside the method. Two kinds of text are
 * derived from the in-use fields. linkText picks an effect description by id each time it is
 * called, and the battle-round labels are copies of skill and stat texts that linkBattleLabels
 * sets, once from the static block at class load and again at the end of copyLegacyStrings. These
 * are plain static references, so a String that another class copied out of a field keeps its old
 * language after a switch.
 */
package app.game;

/**
 * Game texts. Fields without a suffix hold the texts currently in use;
 * fields ending in Tc, Sc and En hold the Traditional Chinese, Simplified
 * Chinese and English versions.
 */
public class GameText {
	/*
	 * Frame orders of the unit animations that buildComponent puts together, as frame indices of
	 * the class's composite sprite. Its frames are laid out as 0-1 standing, 2-3 walking down, 4-5
	 * walking up and 6-7 walking sideways (drawn mirrored for the other side). Each entry shows for
	 * one advance, so a repeated index holds its frame longer; classes differ in their tempo.
	 */
	// Still poses (id 4).
	public static final int[] frameSeqA = {0};
	/**
	 * This sequence has a single entry, so the pose never changes: frame 1 shows on every advance,
	 * where frameSeqA holds frame 0. The final keyword fixes only the array reference. Its entries
	 * can still be written, and any code holding this array would then see the new order.
	 */
	public static final int[] frameSeqB = {1};
	// Standing (id 0).
	public static final int[] frameSeqC = {0, 0, 0, 0, 1, 1, 1, 1};
	/**
	 * Each frame holds for three advances, so one standing cycle takes 6 advances, against 8 for
	 * frameSeqC and 4 for frameSeqE below.
	 */
	public static final int[] frameSeqD = {0, 0, 0, 1, 1, 1};
	public static final int[] frameSeqE = {0, 0, 1, 1};
	/**
	 * The hold is uneven: frame 0 shows for 5 advances and frame 1 for 3. The cycle has the same
	 * 8-advance length as frameSeqC but stays longer on frame 0.
	 */
	public static final int[] frameSeqF = {0, 0, 0, 0, 0, 1, 1, 1};
	/**
	 * Frame 0 shows for 3 advances and frame 1 for 2, a 5-advance cycle. frameSeqH below keeps
	 * frame 0 one advance longer, giving 4 then 2 and a cycle of 6.
	 */
	public static final int[] frameSeqG = {0, 0, 0, 1, 1};
	public static final int[] frameSeqH = {0, 0, 0, 0, 1, 1};
	// Walking down (id 1).
	public static final int[] frameSeqI = {2, 2, 3, 3};
	/**
	 * Each frame shows for one advance, a 2-advance cycle. This is the quickest walking-down
	 * order; frameSeqI takes 4 advances per cycle and frameSeqN takes 6.
	 */
	public static final int[] frameSeqJ = {2, 3};
	public static final int[] frameSeqN = {2, 2, 2, 3, 3, 3};
	/**
	 * Frame 2 shows for one advance and frame 3 for two, a 3-advance cycle in which the second
	 * step lasts longer. frameSeqV and frameSeqQ use the same shape on the walking-up and sideways
	 * frames.
	 */
	public static final int[] frameSeqU = {2, 3, 3};
	// Walking up (id 2).
	public static final int[] frameSeqK = {4, 4, 5, 5};
	public static final int[] frameSeqO = {4, 4, 4, 5, 5, 5};
	/**
	 * This has the same 2-advance tempo as frameSeqJ, applied to walking-up frames 4 and 5.
	 */
	public static final int[] frameSeqS = {4, 5};
	public static final int[] frameSeqV = {4, 5, 5};
	// Walking sideways (id 3).
	public static final int[] frameSeqL = {6, 6, 7, 7};
	/**
	 * Frame 6 shows for 3 advances and frame 7 for 2, a 5-advance cycle. frameSeqR below reverses
	 * the weighting, holding frame 6 for 2 advances and frame 7 for 3.
	 */
	public static final int[] frameSeqM = {6, 6, 6, 7, 7};
	public static final int[] frameSeqP = {6, 6, 6, 7, 7, 7};
	public static final int[] frameSeqQ = {6, 7, 7};
	public static final int[] frameSeqR = {6, 6, 7, 7, 7};
	/**
	 * This is the quickest sideways order: frames 6 and 7 show for one advance each.
	 */
	public static final int[] frameSeqT = {6, 7};
	/**
	 * Frame 6 shows for two advances and frame 7 for one, the reverse of frameSeqQ, which holds
	 * frame 6 for one and frame 7 for two.
	 */
	public static final int[] frameSeqW = {6, 6, 7};

	/**
	 * These are the in-use skill names. Unlike the label and menu texts, they have no En twins, so
	 * copyLegacyStrings writes their English as literals. linkBattleLabels later reads
	 * skillPayback, skillChargingAttack and skillStun into the battle labels.
	 */
	public static String skillFirstAttack = "先制攻擊";
	public static String skillRampage = "暴走";
	public static String skillToughness = "韌性";
	public static String skillPincerAttack = "夾擊";
	public static String skillPayback = "加倍奉還";
	public static String skillChargingAttack = "貫通";
	public static String skillFocusAttack = "集中攻擊";
	public static String skillRepeatingAssault = "連續加成";
	public static String skillLadyKiller = "女士殺手";
	public static String skillBlackWidow = "黑寡婦";
	public static String skillJinx = "造化弄人";
	public static String skillDodge = "迴避";
	public static String skillStun = "暈眩";
	/**
	 * linkText reads these descriptions by id, numbered in the order they are declared:
	 * effectDoubleHit is 1, effectMultiHit is 2, and so on up to effectAddSkillRate at 11. Because
	 * linkText reads the fields at call time, a change made here shows up in the next call.
	 */
	public static String effectDoubleHit = "每次二回連續攻擊";
	public static String effectMultiHit = "每次四回連續攻擊";
	public static String effectExtraAttack = "使用者攻擊回數增加1";
	public static String effectVsHeavyKnight = "對付重步兵有加成效果";
	public static String effectVsLightInfantry = "對付輕步兵有加成效果";
	public static String effectVsFlyer = "對付飛兵有加成效果";
	public static String effectVsRider = "對付騎兵有加成效果";
	public static String effectVsMage = "對付法師有加成效果";
	public static String effectAddDefense = "使用者物理防禦增加5";
	public static String effectAddResistance = "使用者魔法抗性增加5";
	public static String effectAddSkillRate = "使用者技能發動率增加20%";
	/**
	 * From here, stat names and unit-state names alternate line by line. All of them are in-use
	 * fields, and copyLegacyStrings rewrites every one with an English literal, because none has
	 * an En twin.
	 */
	public static String statAttack = "攻擊";
	public static String statHit = "命中";
	/**
	 * This is an int stored among the texts. It is not final, so any code can change it from its
	 * default of 40. copyLegacyStrings does not touch it, so it stays the same across a language
	 * switch.
	 */
	public static int tileSize = 40;
	/** Height of the last loaded stage map (its layer group's maxHeight), set by StageLoader. */
	public static int mapHeight;
	/**
	 * linkBattleLabels reads this field as spriteTwoLabel. skillFinesse has the same default text
	 * but is not the field used there. In English, the label becomes "Crt" from this field, not
	 * "finesse".
	 */
	public static String statCritical = "必殺";
	public static String stateStandBy = "待機";
	public static String statHp = "生命";
	public static String stateSelect = "選擇";
	public static String statStrength = "力量";
	public static String stateMoveUp = "移動(上)";
	public static String statWisdom = "魔法";
	public static String stateMoveDown = "移動(下)";
	public static String statDexterity = "技能";
	public static String stateMoveLeft = "移動(左)";
	public static String statAgility = "速度";
	public static String stateMoveRight = "移動(右)";
	public static String statDefense = "防禦";
	public static String stateComplete = "完成";
	public static String statResistance = "抗性";
	public static String stateDefeated = "被打敗";
	public static String statAp = "行動";
	public static String stateDead = "死亡";
	public static String statLuck = "運氣";
	public static String stateWaitingForHeal = "等待治療";
	public static String statExp = "經驗";
	public static String stateReady = "準備";
	public static String statLevel = "等級";
	public static String stateTempleIdle = "神殿待機";
	/**
	 * These three messages have no En twins either; copyLegacyStrings replaces them with the
	 * literals "Out Range", "Same Skill has been learned" and "Max".
	 */
	public static String messageOutOfRange = "無法攻擊";
	public static String messageSkillLearned = "已有此技能";
	public static String messageMax = "達使用上限";
	/**
	 * From here, skill names alternate with order names. copyLegacyStrings rewrites all of them
	 * with literals. Among these skills, skillDoubleAttack, skillContinuousStrike, skillFlurry,
	 * skillPulverize, skillIronFortress, skillBlock and skillStunningStrike also feed the labels
	 * that linkBattleLabels sets.
	 */
	public static String skillDoubleAttack = "二連擊";
	public static String orderDefend = "死守";
	public static String skillContinuousStrike = "連舞";
	public static String orderStay = "警戒";
	public static String skillFlurry = "行雲流水";
	public static String orderRush = "衝鋒";
	public static String skillPulverize = "破甲";
	public static String orderTargetLocation = "指定目的地";
	public static String skillIronFortress = "鐵壁";
	public static String orderHeal = "補血";
	public static String skillBlock = "格擋";
	public static String skillStunningStrike = "暈眩攻擊";
	public static String skillFinesse = "必殺";
	public static String skillAdrenalize = "亢奮";
	public static String skillHitAndRun = "一擊脫離";
	public static String skillWindOfSage = "聖者之風";
	public static String skillCommander = "統帥";
	/**
	 * These are further frame orders. Their indices reach 15 (see framesStep12To15), so whatever
	 * frame set they index must hold at least 16 frames. Here frame 0 shows for five entries and
	 * then frame 1 for five, giving a 10-entry cycle.
	 */
	public static final int[] framesHold0Then1 = { 0, 0, 0, 0, 0, 1, 1, 1, 1, 1 };
	public static final int[] framesHold1Then2 = { 1, 1, 1, 1, 1, 2, 2, 2, 2, 2 };
	/**
	 * Frame 0 holds for four entries, then 1, 2 and 3 show for one entry each, 7 entries in all.
	 * On a loop, frame 3 jumps straight back to frame 0 without passing back through 2 and 1.
	 */
	public static final int[] framesDelayedRise0To3 = { 0, 0, 0, 0, 1, 2, 3 };
	/**
	 * The sequence rises from 0 to 2 one entry at a time, holds 2 for four entries, then falls
	 * back through 1 for two entries and 0 for two entries, 10 in all. On a loop, the closing 0, 0
	 * runs into the opening 0, so frame 0 shows for three entries in a row.
	 */
	public static final int[] framesBounce0To2 = { 0, 1, 2, 2, 2, 2, 1, 1, 0, 0 };
	/**
	 * This is the same rise, hold and fall as framesBounce0To2, with the rise also doubled, giving
	 * 0, 1 and then 2 held for four entries, then 1 and 0, 12 entries in all.
	 */
	public static final int[] framesSlowBounce0To2 = { 0, 0, 1, 1, 2, 2, 2, 2, 1, 1, 0, 0 };
	public static final int[] framesSlowBounce0To2Alt = { 0, 0, 1, 1, 2, 2, 2, 2, 1, 1, 0, 0 };
	/**
	 * Frames 0 to 3 each show for two entries, 8 in all. framesSlowStep0To3 below holds each frame
	 * for three entries, 12 in all. Both end on 3 and restart at 0.
	 */
	public static final int[] framesStep0To3 = { 0, 0, 1, 1, 2, 2, 3, 3 };
	public static final int[] framesSlowStep0To3 = { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3 };
	/**
	 * This swing goes 4, 5, 6 and then back down to 5, two entries each, 8 in all. It returns to 4
	 * only through the loop, so 4 is not repeated at the end. The other Swing arrays use the same
	 * shape on other frame triples, such as 7 to 9 and 10 to 12.
	 */
	public static final int[] framesSwing4To6 = { 4, 4, 5, 5, 6, 6, 5, 5 };
	public static final int[] framesStep4To7 = { 4, 4, 5, 5, 6, 6, 7, 7 };
	public static final int[] framesSwing7To9 = { 7, 7, 8, 8, 9, 9, 8, 8 };
	public static final int[] framesSwing10To12 = { 10, 10, 11, 11, 12, 12, 11, 11 };
	public static final int[] framesStep10To13 = { 10, 10, 11, 11, 12, 12, 13, 13 };
	public static final int[] framesSwing3To5 = { 3, 3, 4, 4, 5, 5, 4, 4 };
	public static final int[] framesSwing6To8 = { 6, 6, 7, 7, 8, 8, 7, 7 };
	/**
	 * This slower swing shows 9, 10, 11 and 10 for three entries each, 12 in all, and loops back
	 * to 9.
	 */
	public static final int[] framesSlowSwing9To11 = { 9, 9, 9, 10, 10, 10, 11, 11, 11, 10, 10, 10 };
	/**
	 * The sequence alternates outward from frame 9, going 9, 10, 9, 11 with three entries each.
	 * Frame 9 therefore fills half of the 12 entries.
	 */
	public static final int[] framesSlowAlternate9To11 = { 9, 9, 9, 10, 10, 10, 9, 9, 9, 11, 11, 11 };
	public static final int[] framesStep9To12 = { 9, 9, 10, 10, 11, 11, 12, 12 };
	public static final int[] framesStep8To11 = { 8, 8, 9, 9, 9, 10, 10, 11, 11 };
	public static final int[] framesStep12To15 = { 12, 12, 13, 13, 14, 14, 15, 15 };
	/**
	 * This sequence uses only two frames, 3 and 4, with two entries each, a 4-entry cycle.
	 */
	public static final int[] framesStep3To4 = { 3, 3, 4, 4 };
	public static final int[] framesSwing5To7 = { 5, 5, 6, 6, 7, 7, 6, 6 };
	public static final int[] framesSwing8To10 = { 8, 8, 9, 9, 10, 10, 9, 9 };
	/**
	 * Every in-use field from weaponBreak to messageNoRepairNeeded has an En twin, and
	 * copyLegacyStrings copies that twin in. lineSeparator and quote, which follow them, are not
	 * switched.
	 */
	public static String weaponBreak = "武器毀損";
	public static String weaponBroken = "武器已毀損";
	public static String labelDodge = "迴避";
	public static String labelDefense = "防禦";
	public static String labelNone = "無";
	public static String labelExchange = "交換";
	public static String labelApply = "確定";
	public static String labelCancel = "取消";
	public static String labelBack = "返回";
	public static String labelSelect = "選取";
	public static String labelStart = "開始";
	public static String labelOption = "設定";
	public static String labelBuy = "購買";
	public static String labelSell = "販賣";
	public static String labelUse = "使用";
	public static String labelRepair = "修理";
	public static String labelOn = "開";
	public static String labelOff = "關";
	public static String labelPeople = "人數";
	public static String labelMemoryBook = "記憶之書";
	public static String labelPrice = "價格";
	public static String labelSellPrice = "賣價";
	public static String labelResurrect = "復活";
	public static String labelClassChange = "轉職";
	public static String labelUsesLeft = "剩餘次數";
	public static String labelRecovery = "回復力";
	public static String labelRange = "射程";
	public static String labelNeed = "需要";
	/**
	 * This hint mentions the left soft key and the # key, while hintDeploymentEn holds the text
	 * Null. After copyLegacyStrings runs, the in-use field shows that word.
	 */
	public static String hintDeployment = "按左軟鍵進入戰場配置, 按#顯示角色詳細資料";
	public static String hintPrepareItems = "進行道具的整備與買賣";
	public static String hintPrepareInfo = "整備介面的說明:";
	public static String hintExchange = "點擊道具進行交換";
	public static String hintStorage = "點擊進行道具的提領存放";
	public static String hintPurchaseSelect = "選擇要購買的道具";
	public static String hintPurchaseTap = "點擊[購買]購入道具";
	public static String hintSellSelect = "選擇販售的道具";
	public static String hintSellTap = "點擊[販售]販賣道具";
	public static String messageNotEnoughMoney = "金錢不足";
	/**
	 * Java evaluates this concatenation once, during class load. That works here only because
	 * labelMemoryBook is declared above it; a forward reference would not compile. Reassigning
	 * labelMemoryBook later does not rebuild this text, which is why copyLegacyStrings assigns
	 * this field on its own.
	 */
	public static String messageNotEnoughMemoryBook = labelMemoryBook + "不足";
	/**
	 * The asterisk inside this text is the same character that lineSeparator holds. Here it sits
	 * between the text's two sentences.
	 */
	public static String messageTransferToStorage = "角色所持道具超過8個*請選擇不需要的道具放入倉庫";
	public static String confirmBuy = "確定要買此道具?";
	public static String confirmSell = "確定要賣出道具?";
	public static String confirmRepair = "確定修復此道具? ";
	public static String confirmUse = "確定使用此道具?";
	public static String messageInventoryFull = "所持道具已滿，道具將存放於倉庫中!";
	public static String messageNoRepairNeeded = "道具不需要修理";
	/**
	 * This is the character that the longer texts below place between their lines. The story
	 * texts, for example, use a single asterisk between lines and a doubled one between
	 * paragraphs. copyLegacyStrings does not switch it, so it stays the same in every language.
	 */
	public static String lineSeparator = "*";
	/** Put before and after an item name in the shop's confirmation texts. */
	public static String quote = "\"";
	/**
	 * The Traditional Chinese twins begin here. Many repeat the in-use defaults; for example,
	 * labelBuyTc and labelBuy are both the same text. This block also has entries with no in-use
	 * field, such as labelAllTc, labelUsageTc and labelMoneyTc.
	 */
	public static String weaponBreakTc = "武器毀損";
	public static String weaponBrokenTc = "武器已毀損";
	public static String labelDodgeTc = "迴避";
	public static String labelDefenseTc = "防禦";
	public static String labelNoneTc = "無";
	public static String labelExchangeTc = "交換";
	public static String labelApplyTc = "確定";
	public static String labelCancelTc = "取消";
	public static String labelBackTc = "返回";
	public static String labelSelectTc = "選取";
	public static String labelStartTc = "開始";
	public static String labelOptionTc = "設定";
	public static String labelBuyTc = "購買";
	public static String labelSellTc = "販賣";
	public static String labelUseTc = "使用";
	public static String labelRepairTc = "修理";
	public static String labelOnTc = "開";
	public static String labelOffTc = "關";
	public static String labelAllTc = "全開";
	public static String labelOnlyTargetTc = "目標";
	public static String labelPeopleTc = "人數";
	public static String labelUsageTc = "可用次數";
	public static String labelMemoryBookTc = "記憶之書";
	public static String labelPutItemTc = "放入物品";
	public static String labelRepairItemTc = "修理";
	public static String labelPriceTc = "價格";
	public static String labelSellPriceTc = "賣價";
	public static String labelMoneyTc = "資金";
	public static String labelResurrectTc = "復活";
	public static String labelClassChangeTc = "轉職";
	public static String labelNeedItemTc = "需持有";
	public static String labelUsesLeftTc = "剩餘次數";
	public static String labelRecoveryTc = "回復力";
	public static String labelRangeTc = "射程";
	public static String labelCriticalTc = "必殺";
	public static String labelNeedTc = "需要";
	/**
	 * This hint and hintShopKeysTc have Sc twins but no in-use field. Only their En twins are
	 * spelled out, and both hold the text Null.
	 */
	public static String hintRepairOrSeedTc = "點選武器修理或使用種子加強能力";
	public static String hintShopKeysTc = "按4、6切換項目 2、8選擇物品 5購買";
	public static String hintPrepareItemsTc = "進行道具的整備與買賣";
	public static String hintTapAgainTc = "再次點擊進入功能項目";
	public static String hintShowDetailsTc = "按#顯示角色詳細資料";
	public static String hintPrepareInfoTc = "整備介面的說明:";
	public static String hintPrepareTitleTc = "進行道具的整備與買賣";
	public static String hintExchangeTc = "點擊道具進行交換";
	public static String hintStorageTc = "點擊進行道具的提領存放";
	public static String hintPurchaseSelectTc = "選擇要購買的道具";
	public static String hintPurchaseTapTc = "點擊[購買]購入道具";
	public static String hintSellSelectTc = "選擇販售的道具";
	public static String hintSellTapTc = "點擊[販售]販賣道具";
	public static String messageNoOneToTradeTc = "無人可交換";
	public static String messageItemLimitTc = "道具數達上限";
	public static String messageMemoryBookUnusableTc = "記憶之書不可在此使用";
	public static String messageNotEnoughMoneyTc = "金錢不足";
	/**
	 * Like messageNotEnoughMemoryBook, this text is built once at class load from
	 * labelMemoryBookTc, which must be declared above it. Later changes to labelMemoryBookTc are
	 * not reflected here.
	 */
	public static String messageNotEnoughMemoryBookTc = labelMemoryBookTc + "不足";
	public static String messageNoOneToResurrectTc = "沒有可以復活的人";
	public static String messageNoOneToChangeClassTc = "沒有可以轉職的人";
	public static String messageInventoryFullShortTc = "道具已滿";
	public static String messageTransferToStorageTc = "角色所持道具超過8個*請選擇不需要的道具放入倉庫";
	public static String messageSkillSlotFullTc = "技能已滿";
	public static String messageSelectSkillTc = "選擇需要技能";
	public static String confirmBuyTc = "確定要買此道具?";
	public static String confirmSellTc = "確定要賣出道具?";
	public static String confirmRepairTc = "確定修復此道具? ";
	public static String confirmUseTc = "確定使用此道具?";
	public static String messageInventoryFullTc = "所持道具已滿，道具將存放於倉庫中!";
	public static String messageNoRepairNeededTc = "道具不需要修理";
	/**
	 * The English twins begin here. copyLegacyStrings copies only those that have an in-use field.
	 * Entries such as labelAllEn, labelUsageEn, labelPutItemEn and labelMoneyEn have no in-use
	 * field, and no method of this class reads them.
	 */
	public static String weaponBreakEn = "Weapon Break!!!";
	public static String weaponBrokenEn = " weapon has been broken !";
	public static String labelDodgeEn = "Dodge";
	public static String labelDefenseEn = "Def";
	public static String labelNoneEn = "Non";
	public static String labelExchangeEn = "Exchange";
	public static String labelApplyEn = "Apply";
	public static String labelCancelEn = "Cancel";
	public static String labelBackEn = "Back";
	public static String labelSelectEn = "Select";
	public static String labelStartEn = "Start";
	public static String labelOptionEn = "Option";
	public static String labelBuyEn = "Buy";
	public static String labelSellEn = "Sell";
	public static String labelUseEn = "Use";
	public static String labelRepairEn = "Repair";
	public static String labelOnEn = "on";
	public static String labelOffEn = "off";
	public static String labelAllEn = "all";
	public static String labelOnlyTargetEn = "only target";
	public static String labelPeopleEn = "people";
	public static String labelUsageEn = "Usage";
	public static String labelMemoryBookEn = "MemoryBook";
	public static String labelPutItemEn = "Put item";
	public static String labelRepairItemEn = "Repair";
	public static String labelPriceEn = "Price";
	public static String labelSellPriceEn = "Price";
	public static String labelMoneyEn = "Money";
	public static String labelResurrectEn = "Resurrect";
	public static String labelClassChangeEn = "Class change";
	public static String labelNeedItemEn = "Need";
	public static String labelUsesLeftEn = "Use";
	public static String labelRecoveryEn = "recovery";
	public static String labelRangeEn = "Rng";
	public static String labelCriticalEn = "Critical";
	public static String labelNeedEn = "Need";
	/**
	 * These four entries and several below hold the four-letter text Null, not a null reference.
	 * Code that reads them after a copy gets a String it can draw or measure without any null
	 * check.
	 */
	public static String placeholderEn = "Null";
	public static String hintDeploymentEn = "Null";
	public static String placeholderAfterDeploymentEn = "Null";
	public static String placeholderBeforeRepairEn = "Null";
	public static String hintRepairOrSeedEn = "Null";
	public static String hintShopKeysEn = "Null";
	public static String hintPrepareItemsEn = "Item prepare ,Purchase & Sell";
	public static String hintTapAgainEn = "Null";
	public static String hintShowDetailsEn = "Null";
	public static String hintPrepareInfoEn = "information";
	public static String hintPrepareTitleEn = "Item prepare ,Purchase & Sell";
	public static String hintExchangeEn = "Drag item to exchange";
	public static String hintStorageEn = "Drag item to store & receive";
	public static String hintPurchaseSelectEn = "Item purchase";
	public static String hintPurchaseTapEn = "Tap Item to purchase";
	public static String hintSellSelectEn = "Item sell";
	public static String hintSellTapEn = "Tap Item to Sell";
	public static String messageNoOneToTradeEn = "no one can be trade";
	public static String messageItemLimitEn = "inventory is full";
	public static String messageMemoryBookUnusableEn = "Book of memory can not be use now";
	public static String messageNotEnoughMoneyEn = "Coin is not enough";
	/**
	 * This text is built once at class load from labelMemoryBookEn and the literal after it.
	 * copyLegacyStrings later hands this stored value to messageNotEnoughMemoryBook.
	 */
	public static String messageNotEnoughMemoryBookEn = labelMemoryBookEn + "not enough";
	public static String messageNoOneToResurrectEn = "no one need to ";
	public static String messageNoOneToChangeClassEn = "no one can change class";
	public static String messageInventoryFullShortEn = "inventory is full";
	public static String messageTransferToStorageEn = "select items to transfer to the storage";
	public static String messageSkillSlotFullEn = "Skill slot is full";
	public static String messageSelectSkillEn = "Select skill";
	public static String confirmBuyEn = "Buy this item?";
	public static String confirmSellEn = "Sell this item?";
	public static String confirmRepairEn = "Repair this item?";
	public static String confirmUseEn = "Use this item?";
	public static String messageInventoryFullEn = "Your inventory is full, item has been transferred to storage!";
	public static String messageNoRepairNeededEn = "This Weapon don`t need more repairs.";
	/**
	 * These are the main-menu texts. copyLegacyStrings switches each one from its En twin.
	 * menuMainMenu and menuContinue exist only as Tc, En and Sc fields, with no in-use field to
	 * copy them into.
	 */
	public static String menuNewGame = "新的開始";
	public static String menuLoad = "檔案存取";
	public static String menuTutorial = "遊戲教學";
	public static String menuDownload = "更多遊戲";
	public static String menuGameSetting = "遊戲設定";
	public static String menuExit = "離開遊戲";
	public static String menuAbout = "關於遊戲";
	public static String menuSound = "音樂音效";
	public static String menuNewGameTc = "新的開始";
	public static String menuLoadTc = "檔案存取";
	public static String menuTutorialTc = "遊戲教學";
	public static String menuDownloadTc = "更多遊戲";
	public static String menuGameSettingTc = "遊戲設定";
	public static String menuExitTc = "離開遊戲";
	public static String menuAboutTc = "關於遊戲";
	public static String menuMainMenuTc = "回主選單";
	public static String menuContinueTc = "繼續遊戲";
	public static String menuSoundTc = "音樂音效";
	public static String menuNewGameEn = "New Game";
	public static String menuLoadEn = "Load";
	public static String menuTutorialEn = "Tutorial";
	public static String menuDownloadEn = "Download";
	public static String menuGameSettingEn = "Game Setting";
	public static String menuExitEn = "Exit";
	public static String menuAboutEn = "About";
	public static String menuMainMenuEn = "Menu";
	public static String menuContinueEn = "Continue";
	public static String menuSoundEn = "Sound";
	/**
	 * These are the settings texts. copyLegacyStrings switches all of them except
	 * settingTutorialShort, so that field keeps its default text in English mode too.
	 * settingLanguage has Tc, En and Sc fields but no in-use one.
	 */
	public static String settingVibration = "震動";
	public static String settingLifeBar = "血條顯示";
	public static String settingSpeed = "高速移動";
	public static String settingCrosshairs = "十字光條";
	public static String settingTitle = "系統設定";
	public static String settingTutorial = "遊戲教學";
	public static String settingVolume = "音樂";
	public static String settingEffects = "音效";
	public static String settingConceptArt = "設定集";
	public static String settingTutorialShort = "？？？";
	/**
	 * These tutorial topic titles are switched from their En twins. The longer tutorial body texts
	 * come much further down, starting with tutorialApIntro.
	 */
	public static String tutorialApSystem = "AP系統";
	public static String tutorialChangeCharacter = "更換角色";
	public static String tutorialBattle = "戰鬥";
	public static String tutorialStatusCheck = "人物狀態";
	public static String tutorialMoveAttack = "移動攻擊敵人";
	public static String tutorialCursor = "準確移動";
	/**
	 * The space between the two characters is part of each shop name here and in the Tc and Sc
	 * twins, while the En names are single words. shopPrepare has no in-use field; only its Tc, En
	 * and Sc twins exist.
	 */
	public static String shopExchange = "交 換";
	public static String shopStorage = "倉 庫";
	public static String shopStore = "商 店";
	public static String shopPawnshop = "當 鋪";
	/**
	 * Each weapon category is a single character in both Chinese sets, while the En twins that
	 * copyLegacyStrings copies in are whole words, such as Sword and Staff.
	 */
	public static String weaponSword = "劍";
	public static String weaponLance = "槍";
	public static String weaponAxe = "斧";
	public static String weaponBow = "弓";
	public static String weaponBook = "魔";
	public static String weaponStaff = "杖";
	public static String weaponItem = "雜";
	/**
	 * These are the camp texts and hints, all switched from En twins. The camp menu entry
	 * (campMenuTc and its En and Sc twins) has no in-use field.
	 */
	public static String campCampaign = "出擊選擇";
	public static String campBazaar = "軍備市集";
	public static String campTemple = "神  殿";
	public static String campPreview = "戰場預覽";
	public static String campSave = "儲存檔案";
	public static String campNextBattleHint = "進行下一場戰役";
	public static String campBazaarHint = "進行道具的整備與買賣";
	public static String campTempleHint = "在此進行角色的復活與轉職";
	public static String campPreviewHint = "偵查下一場戰役地形";
	public static String campSaveHint = "進行進度的儲存";
	public static String campQuitHint = "離開目前遊戲回到主選單?";
	/**
	 * These are the one-character stat abbreviations. In English they become two- or three-letter
	 * forms such as Str and LV. shortAttack and shortBack exist only as Tc, En and Sc fields.
	 */
	public static String shortHp = "命";
	public static String shortStrength = "力";
	public static String shortWisdom = "魔";
	public static String shortDexterity = "技";
	public static String shortAgility = "速";
	public static String shortDefense = "守";
	public static String shortResistance = "抗";
	public static String shortAction = "行";
	public static String shortLuck = "運";
	public static String shortLevel = "級";
	public static String shortMove = "移";
	/**
	 * These are the item-info labels, switched from En twins. infoEffect has no in-use field; its
	 * Tc text ends in an ASCII colon and its Sc text in a full-width one.
	 */
	public static String infoAttack = "攻擊力";
	public static String infoCritical = "必殺率";
	public static String infoHit = "命中率";
	public static String infoRecovery = "回復力";
	public static String infoWeight = "重量";
	public static String settingVibrationTc = "震動";
	public static String settingLifeBarTc = "血條顯示";
	public static String settingSpeedTc = "高速移動";
	public static String settingCrosshairsTc = "十字光條";
	public static String settingLanguageTc = "語言";
	public static String settingTitleTc = "系統設定";
	public static String settingTutorialTc = "遊戲教學";
	public static String settingVolumeTc = "音樂";
	public static String settingEffectsTc = "音效";
	public static String settingConceptArtTc = "設定集";
	public static String settingTutorialShortTc = "教學";
	public static String tutorialApSystemTc = "AP系統";
	public static String tutorialChangeCharacterTc = "更換角色";
	public static String tutorialBattleTc = "戰鬥";
	public static String tutorialStatusCheckTc = "人物狀態";
	public static String tutorialMoveAttackTc = "移動攻擊敵人";
	public static String tutorialCursorTc = "準確移動";
	public static String tutorialTouchScreenTc = "請點擊開始";
	public static String fileSaveTc = "儲存";
	public static String fileLoadTc = "讀取";
	public static String fileCopyTc = "複製";
	public static String fileDeleteTc = "刪除";
	public static String shopPrepareTc = "整 備";
	public static String shopExchangeTc = "交 換";
	public static String shopStorageTc = "倉 庫";
	public static String shopStoreTc = "商 店";
	public static String shopPawnshopTc = "當 鋪";
	public static String weaponSwordTc = "劍";
	public static String weaponLanceTc = "槍";
	public static String weaponAxeTc = "斧";
	public static String weaponBowTc = "弓";
	public static String weaponBookTc = "魔";
	public static String weaponStaffTc = "杖";
	public static String weaponItemTc = "雜";
	public static String campCampaignTc = "出擊選擇";
	public static String campBazaarTc = "軍備市集";
	public static String campTempleTc = "神  殿";
	public static String campPreviewTc = "戰場預覽";
	public static String campSaveTc = "儲存檔案";
	public static String campMenuTc = "回主選單";
	public static String campNextBattleHintTc = "進行下一場戰役";
	public static String campBazaarHintTc = "進行道具的整備與買賣";
	public static String campTempleHintTc = "在此進行角色的復活與轉職";
	public static String campPreviewHintTc = "偵查下一場戰役地形";
	public static String campSaveHintTc = "進行進度的儲存";
	public static String campQuitHintTc = "離開目前遊戲回到主選單?";
	public static String shortHpTc = "命";
	public static String shortStrengthTc = "力";
	public static String shortWisdomTc = "魔";
	public static String shortDexterityTc = "技";
	public static String shortAgilityTc = "速";
	public static String shortDefenseTc = "守";
	public static String shortResistanceTc = "抗";
	public static String shortActionTc = "行";
	public static String shortLuckTc = "運";
	public static String shortLevelTc = "級";
	public static String shortMoveTc = "移";
	public static String shortAttackTc = "攻";
	public static String shortBackTc = "回";
	public static String infoAttackTc = "攻擊力";
	public static String infoCriticalTc = "必殺率";
	public static String infoHitTc = "命中率";
	public static String infoRecoveryTc = "回復力";
	public static String infoEffectTc = "特:";
	public static String infoWeightTc = "重量";
	/**
	 * These English settings texts include settingLanguageEn and settingTutorialShortEn.
	 * copyLegacyStrings copies neither, because the first has no in-use field and the second's
	 * in-use field is left as it is.
	 */
	public static String settingVibrationEn = "Viration";
	public static String settingLifeBarEn = "Life Bar";
	public static String settingSpeedEn = "Speed";
	public static String settingCrosshairsEn = "Crosshairs";
	public static String settingLanguageEn = "Language";
	public static String settingTitleEn = "Settings";
	public static String settingTutorialEn = "Tutorial";
	public static String settingVolumeEn = "Volume";
	public static String settingEffectsEn = "Effects";
	public static String settingConceptArtEn = "Concept Art";
	public static String settingTutorialShortEn = "Tutorial";
	public static String tutorialApSystemEn = "AP system";
	public static String tutorialChangeCharacterEn = "Change Character";
	public static String tutorialBattleEn = "Battle";
	public static String tutorialStatusCheckEn = "Status Check";
	public static String tutorialMoveAttackEn = "Move & Attack";
	public static String tutorialCursorEn = "Cursor Hair";
	public static String tutorialTouchScreenEn = "Touch the screen";
	public static String fileSaveEn = "Save";
	public static String fileLoadEn = "Load";
	public static String fileCopyEn = "Copy";
	public static String fileDeleteEn = "Delete";
	public static String shopPrepareEn = "Prepare";
	public static String shopExchangeEn = "Exchange";
	public static String shopStorageEn = "Storage";
	public static String shopStoreEn = "Store";
	public static String shopPawnshopEn = "Pawnshop";
	public static String weaponSwordEn = "Sword";
	public static String weaponLanceEn = "Lance";
	public static String weaponAxeEn = "Axe";
	public static String weaponBowEn = "Bow";
	public static String weaponBookEn = "Book";
	public static String weaponStaffEn = "Staff";
	public static String weaponItemEn = "Item";
	public static String campCampaignEn = "Campaign";
	public static String campBazaarEn = "Bazaar";
	public static String campTempleEn = "Temple";
	public static String campPreviewEn = "Preview";
	public static String campSaveEn = "Save";
	public static String campMenuEn = "Menu";
	public static String campNextBattleHintEn = "Next battle";
	public static String campBazaarHintEn = "Item prepare ,Purchase & Sell";
	public static String campTempleHintEn = "Resurrect & Class change";
	public static String campPreviewHintEn = "Preview battlefeild";
	public static String campSaveHintEn = "Save progress";
	public static String campQuitHintEn = "Quit to main menu";
	public static String shortHpEn = "HP";
	public static String shortStrengthEn = "Str";
	public static String shortWisdomEn = "Wis";
	public static String shortDexterityEn = "Dex";
	public static String shortAgilityEn = "Agi";
	public static String shortDefenseEn = "Def";
	public static String shortResistanceEn = "Res";
	public static String shortActionEn = "Mov";
	public static String shortLuckEn = "Luk";
	public static String shortLevelEn = "LV";
	public static String shortMoveEn = "Mov";
	public static String shortAttackEn = "Attack";
	public static String shortBackEn = "back";
	public static String infoAttackEn = "Atk";
	public static String infoCriticalEn = "Crt";
	public static String infoHitEn = "Hit";
	public static String infoRecoveryEn = "recovery";
	public static String infoEffectEn = "Effecf:";
	public static String infoWeightEn = "Wt";
	/**
	 * copyLegacyStrings does not switch these three punctuation texts, so they stay the same in
	 * every language.
	 */
	public static String colon = ":";
	public static String plus = "+";
	public static String emptyText = "";
	/**
	 * This prefix is switched from battleSkillPrefixEn. The Tc twin ends in an ASCII colon and the
	 * Sc twin in a full-width one.
	 */
	public static String battleSkillPrefix = "+技能:";
	public static String commandAttack = "攻擊";
	public static String commandHeal = "回復";
	public static String commandItem = "道具";
	public static String commandExchange = "交換";
	public static String commandStandBy = "待機";
	public static String commandCancel = "取消";
	public static String commandMenu = "選單";
	public static String commandSortie = "出擊";
	public static String commandStatus = "狀態";
	public static String commandAction = "行動";
	public static String commandMainMenu = "回主選單";
	public static String commandDownload = "更多遊戲";
	public static String commandOption = "設定";
	public static String commandStart = "開始";
	public static String commandReset = "重選";
	public static String commandSave = "儲存";
	public static String commandLoad = "讀取";
	public static String commandTurnEnd = "終了";
	public static String battleAttack = "攻擊";
	public static String battleCounter = "反擊";
	/**
	 * The prefix and suffix come in a pair and are switched together by copyLegacyStrings. In
	 * Chinese, a text goes between them.
	 */
	public static String battleRoundPrefix = "第";
	public static String battleRoundSuffix = "回合";
	public static String battleEnemyTurn = "敵人回合";
	/**
	 * These are the pieces of the victory and defeat conditions, each switched from its En twin.
	 * Some En pieces carry spaces at their ends (goalDefeatEn ends with one and goalDeadEn begins
	 * with one), and those spaces are part of the text.
	 */
	public static String goalDefeatAll = "消滅敵人";
	public static String goalDefeat = "打倒";
	public static String goalReachTarget = "齊格菲到達標示地點";
	public static String goalDefense = "防守";
	public static String goalOver = "超過";
	public static String goalDead = "死亡";
	public static String goalProtagonist = "主角";
	public static String battleChapter = "章";
	public static String battleExpGain = "獲得經驗";
	/**
	 * These are the position and target hints. hintSelectPosition and hintSelectExchangePosition
	 * hold the same text, both in their defaults and in their En twins.
	 */
	public static String hintSwitchPositions = "點選角色可交換位置";
	public static String hintSelectPosition = "請選擇交換位置";
	public static String hintSelectTarget = "選擇攻擊位置";
	public static String hintSelectExchangePosition = "請選擇交換位置";
	public static String hintSelectHealTarget = "選擇治療位置";
	public static String winConditions = "勝利條件";
	public static String loseConditions = "失敗條件";
	public static String hintTapExchange = "點擊交換";
	public static String labelCoin = "金";
	public static String labelCarry = "所持";
	/**
	 * These three confirmations are switched from En twins. The Sc versions have no closing
	 * question mark.
	 */
	public static String confirmSave = "請問真的要存檔嗎?";
	public static String confirmLoad = "請問真的要讀取嗎?";
	public static String confirmBack = "確認是否返回?";
	/**
	 * These are the temple texts, all switched from En twins. The English pieces templeCostEn and
	 * templeCoinToResurrectEn keep spaces at their ends as part of the text.
	 */
	public static String templeNoOneToResurrect = "沒有可以復活的人";
	public static String templeNoOneToChangeClass = "沒有可以轉職的人";
	public static String templeCost = "花費";
	public static String templeCoinToResurrect = "金錢復活";
	public static String templeQuestionMark = "?";
	public static String templeChangeClassHint = "在此進行角色的轉職。";
	public static String templeResurrectHint = "在此進行角色的復活。";
	public static String templeResurrected = "復活了!!";
	public static String templeResurrectSelect = "復活指定角色。";
	public static String templeClassChanged = "成功轉職!!";
	public static String templeChangeClassSelect = "選擇角色進行轉職。";
	/**
	 * The corner bracket that this prefix opens is closed by templeNeedSuffix. Both are switched
	 * together, and the En pair keeps the same brackets.
	 */
	public static String templeNeedPrefix = "須持有『";
	public static String templeNeedSuffix = "』才能轉職";
	public static String pauseTitle = "遊戲暫停";
	public static String pauseResume = "返回遊戲";
	/**
	 * The Traditional Chinese command and battle twins begin here. commandBackTc, commandUnitsTc,
	 * commandPurchaseTc, battleWeaponSelectTc and the mission results have no in-use field.
	 */
	public static String battleSkillPrefixTc = "+技能:";
	public static String commandAttackTc = "攻擊";
	public static String commandHealTc = "回復";
	public static String commandItemTc = "道具";
	public static String commandExchangeTc = "交換";
	public static String commandStandByTc = "待機";
	public static String commandCancelTc = "取消";
	public static String commandMenuTc = "選單";
	public static String commandSortieTc = "出擊";
	public static String commandBackTc = "返回";
	public static String commandStatusTc = "狀態";
	public static String commandActionTc = "行動";
	public static String commandMainMenuTc = "回主選單";
	public static String commandDownloadTc = "更多遊戲";
	public static String commandOptionTc = "設定";
	public static String commandStartTc = "開始";
	public static String commandResetTc = "重選";
	public static String commandUnitsTc = "部隊";
	public static String commandSaveTc = "儲存";
	public static String commandLoadTc = "讀取";
	public static String commandPurchaseTc = "商城";
	public static String commandTurnEndTc = "終了";
	public static String battleAttackTc = "攻擊";
	public static String battleCounterTc = "反擊";
	public static String battleWeaponSelectTc = "武器選擇";
	public static String battleRoundPrefixTc = "第";
	public static String battleRoundSuffixTc = "回合";
	public static String battleEnemyTurnTc = "敵人回合";
	public static String missionCompleteTc = "成功";
	public static String missionFailureTc = "失敗";
	public static String goalDefeatAllTc = "消滅敵人";
	public static String goalDefeatTc = "打倒";
	public static String goalReachTargetTc = "齊格菲到達標示地點";
	public static String goalDefenseTc = "防守";
	public static String goalOverTc = "超過";
	public static String goalDeadTc = "死亡";
	public static String goalProtagonistTc = "主角";
	public static String battleChapterTc = "章";
	public static String battleExpGainTc = "獲得經驗";
	public static String hintTapToStartTc = "按左軟鍵開始遊戲";
	public static String hintSwitchPositionsKeyTc = "對角色按5可交換位置";
	public static String hintSelectPositionTc = "請選擇交換位置";
	public static String hintSelectTargetTc = "選擇攻擊位置";
	public static String hintSelectExchangePositionTc = "請選擇交換位置";
	public static String hintSelectHealTargetTc = "選擇治療位置";
	public static String winConditionsTc = "勝利條件";
	public static String loseConditionsTc = "失敗條件";
	public static String gameStartTc = "開始遊戲";
	public static String hintTapExchangeTc = "點擊交換";
	public static String labelCoinTc = "金";
	public static String labelCarryTc = "所持";
	public static String confirmSaveTc = "請問真的要存檔嗎?";
	public static String confirmLoadTc = "請問真的要讀取嗎?";
	public static String confirmBackTc = "確認是否返回?";
	public static String templeNoOneToResurrectTc = "沒有可以復活的人";
	public static String templeNoOneToChangeClassTc = "沒有可以轉職的人";
	public static String templeCostTc = "花費";
	public static String templeCoinToResurrectTc = "金錢復活";
	public static String templeQuestionMarkTc = "?";
	public static String templeChangeClassHintTc = "在此進行角色的轉職。";
	public static String templeResurrectHintTc = "在此進行角色的復活。";
	public static String templeResurrectedTc = "復活了!!";
	public static String templeResurrectSelectTc = "復活指定角色。";
	public static String templeClassChangedTc = "成功轉職!!";
	public static String templeChangeClassSelectTc = "選擇角色進行轉職。";
	public static String templeNeedPrefixTc = "須持有『";
	public static String templeNeedSuffixTc = "』才能轉職";
	public static String pauseTitleTc = "遊戲暫停";
	public static String pauseResumeTc = "返回遊戲";
	/**
	 * The English command and battle twins begin here; copyLegacyStrings copies those that have an
	 * in-use field. commandSortieEn holds Apply, so the sortie command reads Apply in English
	 * mode.
	 */
	public static String battleSkillPrefixEn = "+Skill:";
	public static String commandAttackEn = "Attack";
	public static String commandHealEn = "Heal";
	public static String commandItemEn = "Item";
	public static String commandExchangeEn = "Exchange";
	public static String commandStandByEn = "Stand by";
	public static String commandCancelEn = "Cancel";
	public static String commandMenuEn = "Menu";
	public static String commandSortieEn = "Apply";
	public static String commandBackEn = "Back";
	public static String commandStatusEn = "Status";
	public static String commandActionEn = "Action";
	public static String commandMainMenuEn = "Menu";
	public static String commandDownloadEn = "Download";
	public static String commandOptionEn = "Option";
	public static String commandStartEn = "Start";
	public static String commandResetEn = "Reset";
	public static String commandUnitsEn = "Units";
	public static String commandSaveEn = "Save";
	public static String commandLoadEn = "Load";
	public static String commandPurchaseEn = "Purchase";
	public static String commandTurnEndEn = "Turn End";
	public static String battleAttackEn = "Attack";
	public static String battleCounterEn = "Counter";
	public static String battleWeaponSelectEn = "Weapon Select";
	public static String battleRoundPrefixEn = "Round";
	public static String battleRoundSuffixEn = "";
	public static String battleEnemyTurnEn = "Enemy Turn";
	public static String missionCompleteEn = "Mission complete";
	public static String missionFailureEn = "Mission failure";
	public static String goalDefeatAllEn = "Defeat all enemy";
	public static String goalDefeatEn = "Defeat ";
	public static String goalReachTargetEn = "Siegfried to the target location";
	public static String goalDefenseEn = "Defense";
	public static String goalOverEn = "Over";
	public static String goalDeadEn = " Dead";
	public static String goalProtagonistEn = "protagonist";
	public static String battleChapterEn = "Chapter";
	public static String battleExpGainEn = "+EXP";
	public static String hintTapToStartEn = "Tap to start";
	public static String hintSwitchPositionsKeyEn = "Tap to switch positions";
	public static String hintSwitchPositionsEn = "Tap to switch positions";
	public static String hintSelectPositionEn = "Select position";
	public static String hintSelectTargetEn = "Select target";
	public static String hintSelectExchangePositionEn = "Select position";
	public static String hintSelectHealTargetEn = "Select target";
	public static String winConditionsEn = "Winning Conditions";
	public static String loseConditionsEn = "Losing Conditions";
	public static String gameStartEn = "Game Start";
	public static String hintTapExchangeEn = "Exchange";
	public static String labelCoinEn = "Coin";
	public static String labelCarryEn = "carry:";
	public static String confirmSaveEn = "Overwrite this save data?";
	public static String confirmLoadEn = "Load this data?";
	public static String confirmBackEn = "back to game?";
	public static String templeNoOneToResurrectEn = "No one can resurrect.";
	public static String templeNoOneToChangeClassEn = "No one can change class.";
	public static String templeCostEn = "Cost ";
	public static String templeCoinToResurrectEn = " coin to resurrect ";
	public static String templeQuestionMarkEn = "?";
	public static String templeChangeClassHintEn = "change character class.";
	public static String templeResurrectHintEn = "Resurrect select character.";
	public static String templeResurrectedEn = "Success!!";
	public static String templeResurrectSelectEn = "Select character.";
	public static String templeClassChangedEn = " class change successful!!";
	public static String templeChangeClassSelectEn = "Select character.";
	public static String templeNeedPrefixEn = "Need『";
	public static String templeNeedSuffixEn = "』to change class.";
	public static String pauseTitleEn = "Game pause";
	public static String pauseResumeEn = "Resume";
	/**
	 * The Simplified Chinese twins begin here. Unlike the Tc and En blocks, this one also covers
	 * the state, skill, effect, stat, message and order names, such as stateStandBySc and
	 * skillDoubleAttackSc, which have no Tc or En fields.
	 */
	public static String stateStandBySc = "待机";
	public static String stateSelectSc = "选择";
	public static String stateMoveUpSc = "移动(上)";
	public static String stateMoveDownSc = "移动(下)";
	public static String stateMoveLeftSc = "移动(左)";
	public static String stateMoveRightSc = "移动(右)";
	public static String stateCompleteSc = "完成";
	public static String stateDefeatedSc = "被打败";
	public static String stateDeadSc = "死亡";
	public static String stateWaitingForHealSc = "等待治疗";
	public static String stateReadySc = "准备";
	public static String stateTempleIdleSc = "神殿待机";
	public static String messageSkillLearnedSc = "已有此技能";
	public static String skillDoubleAttackSc = "二连击";
	public static String skillContinuousStrikeSc = "连舞";
	public static String skillFlurrySc = "行云流水";
	public static String skillPulverizeSc = "破甲";
	public static String skillIronFortressSc = "铁壁";
	public static String skillBlockSc = "格挡";
	public static String skillStunningStrikeSc = "晕眩攻击";
	public static String skillFinesseSc = "必杀";
	public static String skillAdrenalizeSc = "亢奋";
	public static String skillHitAndRunSc = "一击脱离";
	public static String skillWindOfSageSc = "圣者之风";
	public static String skillCommanderSc = "统帅";
	public static String skillFirstAttackSc = "先制攻击";
	public static String skillRampageSc = "暴走";
	public static String skillToughnessSc = "韧性";
	public static String skillPincerAttackSc = "夹击";
	public static String skillPaybackSc = "加倍奉还";
	public static String skillChargingAttackSc = "贯通";
	public static String skillFocusAttackSc = "集中攻击";
	public static String skillRepeatingAssaultSc = "连续加成";
	public static String skillLadyKillerSc = "女士杀手";
	public static String skillBlackWidowSc = "黑寡妇";
	public static String skillJinxSc = "造化弄人";
	public static String skillDodgeSc = "回避";
	public static String skillStunSc = "晕眩";
	/**
	 * The Simplified Chinese effect descriptions are shorter than the in-use defaults. linkText
	 * reads only the in-use effect fields, not these.
	 */
	public static String effectDoubleHitSc = "二回连攻";
	public static String effectMultiHitSc = "四回连攻";
	public static String effectExtraAttackSc = "攻回数增加";
	public static String effectVsHeavyKnightSc = "对重步兵加成";
	public static String effectVsLightInfantrySc = "对轻步兵加成";
	public static String effectVsFlyerSc = "对飞兵加成";
	public static String effectVsRiderSc = "对骑兵加成";
	public static String effectVsMageSc = "对法师加成";
	public static String effectAddDefenseSc = "物理防御增加";
	public static String effectAddResistanceSc = "魔法抗性增加";
	public static String effectAddSkillRateSc = "技发动加成";
	public static String statAttackSc = "攻击";
	public static String statHitSc = "命中";
	public static String statCriticalSc = "必杀";
	public static String statHpSc = "生命";
	public static String statStrengthSc = "力量";
	public static String statWisdomSc = "魔法";
	public static String statDexteritySc = "技能";
	public static String statAgilitySc = "速度";
	public static String statDefenseSc = "防御";
	public static String statResistanceSc = "抗性";
	public static String statApSc = "行动";
	public static String statLuckSc = "运气";
	public static String statExpSc = "经验";
	public static String statLevelSc = "等级";
	public static String labelLeaveSc = "离开";
	public static String messageOutOfRangeSc = "无法攻击";
	public static String messageMaxSc = "达使用上限";
	public static String hintDragStorageSc = "拖曳进行道具的提领与存放";
	public static String orderDefendSc = "死守";
	public static String orderStaySc = "警戒";
	public static String orderRushSc = "冲锋";
	public static String orderTargetLocationSc = "指定目的地";
	public static String orderHealSc = "补血";
	public static String weaponBreakSc = "武器毁损";
	public static String weaponBrokenSc = "武器已毁损";
	public static String labelDodgeSc = "回避";
	public static String labelDefenseSc = "防御";
	public static String labelNoneSc = "无";
	public static String labelExchangeSc = "交换";
	public static String labelApplySc = "确定";
	public static String labelCancelSc = "取消";
	public static String labelBackSc = "返回";
	public static String labelSelectSc = "选取";
	public static String labelStartSc = "开始";
	public static String labelOptionSc = "设定";
	public static String labelBuySc = "买";
	public static String labelSellSc = "卖";
	public static String labelUseSc = "使用";
	public static String labelRepairSc = "修理";
	public static String labelOnSc = "开";
	public static String labelOffSc = "关";
	public static String labelAllSc = "全开";
	public static String labelOnlyTargetSc = "目标";
	public static String labelPeopleSc = "人数";
	public static String labelUsageSc = "可用次数";
	public static String labelMemoryBookSc = "记忆之书";
	public static String labelPutItemSc = "放入物品";
	public static String labelRepairItemSc = "修理";
	public static String labelPriceSc = "价格";
	public static String labelSellPriceSc = "卖价";
	public static String labelMoneySc = "资金";
	public static String labelResurrectSc = "复活";
	public static String labelClassChangeSc = "转职";
	public static String labelNeedItemSc = "需持有";
	public static String labelUsesLeftSc = "使用";
	public static String labelRecoverySc = "回复力";
	public static String labelRangeSc = "射程";
	public static String labelCriticalSc = "必杀";
	public static String labelNeedSc = "需要";
	public static String placeholderSc = "";
	public static String hintDeploymentSc = "";
	public static String placeholderAfterDeploymentSc = "";
	public static String placeholderBeforeRepairSc = "";
	public static String hintRepairOrSeedSc = "点选武器修理或使用种子加强能力";
	public static String hintShopKeysSc = "";
	public static String hintPrepareItemsSc = "进行道具的整备与买卖";
	public static String hintTapAgainSc = "再次点击进入功能项目";
	public static String hintShowDetailsSc = "";
	public static String hintPrepareInfoSc = "整备介面的说明：";
	public static String hintPrepareTitleSc = "进行道具的整备与买卖";
	public static String hintExchangeSc = "拖曳道具进行交换";
	public static String hintStorageSc = "拖曳进行道具的提领存放";
	public static String hintPurchaseSelectSc = "选择要购买的道具";
	public static String hintPurchaseTapSc = "点击[购买]购入道具";
	public static String hintSellSelectSc = "选择贩售的道具";
	public static String hintSellTapSc = "点击[贩售]贩卖道具";
	public static String messageNoOneToTradeSc = "无人可交换";
	public static String messageItemLimitSc = "道具数达上限";
	public static String messageMemoryBookUnusableSc = "记忆之书不可在此使用";
	public static String messageNotEnoughMoneySc = "金钱不足";
	public static String messageNotEnoughMemoryBookSc = labelMemoryBookSc + "不足";
	public static String messageNoOneToResurrectSc = "没有可以复活的人";
	public static String messageNoOneToChangeClassSc = "没有可以转职的人";
	public static String messageInventoryFullShortSc = "道具已满";
	public static String messageTransferToStorageSc = "选择道具放入仓库";
	public static String messageSkillSlotFullSc = "技能已满";
	public static String messageSelectSkillSc = "选择需要技能";
	public static String confirmBuySc = "确定要买此道具?";
	public static String confirmSellSc = "确定要卖出道具?";
	public static String confirmRepairSc = "确定修复此道具?";
	public static String confirmUseSc = "确定使用此道具?";
	public static String messageInventoryFullSc = "所持道具已满，道具将存放于仓库中!";
	public static String messageNoRepairNeededSc = "此武器不需修理";
	/**
	 * The Sc twins of the menu, settings, tutorial-title, file, shop, weapon, camp and
	 * abbreviation texts follow. They follow the same layout as the Tc block above them.
	 */
	public static String menuNewGameSc = "新的开始";
	public static String menuLoadSc = "档案存取";
	public static String menuTutorialSc = "游戏教学";
	public static String menuDownloadSc = "更多游戏";
	public static String menuGameSettingSc = "游戏设定";
	public static String menuExitSc = "离开游戏";
	public static String menuAboutSc = "关于游戏";
	public static String menuMainMenuSc = "回主选单";
	public static String menuContinueSc = "继续游戏";
	public static String menuSoundSc = "音乐音效";
	public static String settingVibrationSc = "震动";
	public static String settingLifeBarSc = "血条显示";
	public static String settingSpeedSc = "高速移动";
	public static String settingCrosshairsSc = "十字光条";
	public static String settingLanguageSc = "语言";
	public static String settingTitleSc = "系统设定";
	public static String settingTutorialSc = "游戏教学";
	public static String settingVolumeSc = "音乐";
	public static String settingEffectsSc = "音效";
	public static String settingConceptArtSc = "设定集";
	public static String settingTutorialShortSc = "教学";
	public static String tutorialApSystemSc = "AP系统";
	public static String tutorialChangeCharacterSc = "更换角色";
	public static String tutorialBattleSc = "战斗";
	public static String tutorialStatusCheckSc = "人物状态";
	public static String tutorialMoveAttackSc = "移动攻击敌人";
	public static String tutorialCursorSc = "准确移动";
	public static String tutorialTouchScreenSc = "请点击开始";
	public static String fileSaveSc = "储存";
	public static String fileLoadSc = "读取";
	public static String fileCopySc = "复制";
	public static String fileDeleteSc = "删除";
	public static String shopPrepareSc = "整 备";
	public static String shopExchangeSc = "交 换";
	public static String shopStorageSc = "仓 库";
	public static String shopStoreSc = "商 店";
	public static String shopPawnshopSc = "当 铺";
	public static String weaponSwordSc = "剑";
	public static String weaponLanceSc = "枪";
	public static String weaponAxeSc = "斧";
	public static String weaponBowSc = "弓";
	public static String weaponBookSc = "魔";
	public static String weaponStaffSc = "杖";
	public static String weaponItemSc = "杂";
	public static String campCampaignSc = "出击选择";
	public static String campBazaarSc = "军备市集";
	public static String campTempleSc = "神  殿";
	public static String campPreviewSc = "战场预览";
	public static String campSaveSc = "储存档案";
	public static String campMenuSc = "回主选单";
	public static String campNextBattleHintSc = "进行下一场战役";
	public static String campBazaarHintSc = "进行道具的整备与买卖";
	public static String campTempleHintSc = "在此进行角色的复活与转职";
	public static String campPreviewHintSc = "侦查下一场战役地形";
	public static String campSaveHintSc = "进行进度的储存";
	public static String campQuitHintSc = "离开目前游戏回到主选单";
	public static String shortHpSc = "命";
	public static String shortStrengthSc = "力";
	public static String shortWisdomSc = "魔";
	public static String shortDexteritySc = "技";
	public static String shortAgilitySc = "速";
	public static String shortDefenseSc = "守";
	public static String shortResistanceSc = "抗";
	public static String shortActionSc = "行";
	public static String shortLuckSc = "运";
	public static String shortLevelSc = "级";
	public static String shortMoveSc = "移";
	public static String shortAttackSc = "攻";
	public static String shortBackSc = "回";
	public static String infoAttackSc = "攻击力";
	public static String infoCriticalSc = "必杀率";
	public static String infoHitSc = "命中率";
	public static String infoRecoverySc = "回复力";
	public static String infoEffectSc = "特：";
	public static String infoWeightSc = "重量";
	/**
	 * The Sc command, battle, goal, hint, confirmation, temple and pause twins follow, in the same
	 * order as the Tc block at battleSkillPrefixTc.
	 */
	public static String battleSkillPrefixSc = "+技能：";
	public static String commandAttackSc = "攻击";
	public static String commandHealSc = "回复";
	public static String commandItemSc = "道具";
	public static String commandExchangeSc = "交换";
	public static String commandStandBySc = "待机";
	public static String commandCancelSc = "取消";
	public static String commandMenuSc = "选单";
	public static String commandSortieSc = "出击";
	public static String commandBackSc = "返回";
	public static String commandStatusSc = "状态";
	public static String commandActionSc = "行动";
	public static String commandMainMenuSc = "回主选单";
	public static String commandDownloadSc = "更多游戏";
	public static String commandOptionSc = "设定";
	public static String commandStartSc = "开始";
	public static String commandResetSc = "重选";
	public static String commandUnitsSc = "部队";
	public static String commandSaveSc = "储存";
	public static String commandLoadSc = "读取";
	public static String commandPurchaseSc = "商城";
	public static String commandTurnEndSc = "终了";
	public static String battleAttackSc = "攻击";
	public static String battleCounterSc = "反击";
	public static String battleWeaponSelectSc = "武器选择";
	public static String battleRoundPrefixSc = "第";
	public static String battleRoundSuffixSc = "回合";
	public static String battleEnemyTurnSc = "敌人回合";
	public static String missionCompleteSc = "任务完成";
	public static String missionFailureSc = "任务失败";
	public static String goalDefeatAllSc = "消灭敌人";
	public static String goalDefeatSc = "打倒";
	public static String goalReachTargetSc = "齐格菲到达标示地点";
	public static String goalDefenseSc = "防守";
	public static String goalOverSc = "超过";
	public static String goalDeadSc = "死亡";
	public static String goalProtagonistSc = "主角";
	public static String battleChapterSc = "章";
	public static String battleExpGainSc = "获得经验";
	public static String hintTapToStartSc = "按左软键开始游戏";
	public static String hintSwitchPositionsKeySc = "";
	public static String hintSwitchPositionsSc = "点选角色可交换位置";
	public static String hintSelectPositionSc = "请选择交换位置";
	public static String hintSelectTargetSc = "请选择攻击位置";
	public static String hintSelectExchangePositionSc = "请选择交换位置";
	public static String hintSelectHealTargetSc = "选择治疗位置";
	public static String winConditionsSc = "胜利条件";
	public static String loseConditionsSc = "失败条件";
	public static String gameStartSc = "开始游戏";
	public static String hintTapExchangeSc = "拖曳交换";
	public static String labelCoinSc = "金";
	public static String labelCarrySc = "所持：";
	public static String confirmSaveSc = "请问真的要存档吗";
	public static String confirmLoadSc = "请问真的要读取吗";
	public static String confirmBackSc = "确认是否返回";
	public static String templeNoOneToResurrectSc = "没有可以复活的人";
	public static String templeNoOneToChangeClassSc = "没有可以转职的人";
	public static String templeCostSc = "花费";
	public static String templeCoinToResurrectSc = "金钱复活";
	public static String templeQuestionMarkSc = "?";
	public static String templeChangeClassHintSc = "在此进行角色的转职。";
	public static String templeResurrectHintSc = "在此进行角色的复活。";
	public static String templeResurrectedSc = "复活了!!";
	public static String templeResurrectSelectSc = "复活指定角色。";
	public static String templeClassChangedSc = "成功转职!!";
	public static String templeChangeClassSelectSc = "选择角色进行转职。";
	public static String templeNeedPrefixSc = "须持有『";
	public static String templeNeedSuffixSc = "』才能转职";
	public static String pauseTitleSc = "游戏暂停";
	public static String pauseResumeSc = "返回游戏";
	/**
	 * These are the in-use tutorial body texts, which start in Chinese. copyLegacyStrings switches
	 * every one of them, from tutorialApIntro to tutorialCrosshairRelease, to its En twin.
	 */
	public static String tutorialApIntro = "角色、武器都有各自的AP數值(Action Point)";
	public static String tutorialWeaponAp = "武器AP值";
	public static String tutorialCharacterAp = "角色AP值";
	/**
	 * This text says that character AP divided by weapon AP gives the number of attacks; for
	 * example, 10 divided by 5 gives 2. The arithmetic itself is not carried out anywhere in this
	 * class.
	 */
	public static String tutorialApExplanation = "AP決定了角色的攻擊次數，角色AP除以武器AP等於攻擊次數";
	public static String tutorialAttackOrder = "攻擊次數與順序";
	public static String tutorialSwitchCharacter = "可透過拖曳上方的人物面版快速切換同陣營間的角色";
	public static String tutorialBattlePreview = "在戰鬥前，你可以觀看雙方的角色狀態";
	public static String tutorialWeaponInfo = "武器資訊";
	public static String tutorialEquippedWeapon = "持有武器";
	public static String tutorialCharacterStatus = "角色資訊";
	public static String tutorialCharacterSkill = "角色技能";
	public static String tutorialStepTwo = "step2：";
	public static String tutorialStatusChange = "可看到數值隨武器變動";
	public static String tutorialStepOne = "step1：";
	public static String tutorialSwitchWeapon = "點選箭頭切換武器";
	public static String tutorialSkillTap = "用手指輕點技能圖示就會跳出該技能的說明";
	public static String tutorialSkillDescription = "在角色資訊裡，可點選查看技能與屬性的說明";
	public static String tutorialItemTab = "武器";
	public static String tutorialSkillTab = "技能";
	public static String tutorialStatusTab = "屬性";
	public static String tutorialSwitchCharacterTitle = "切換角色";
	public static String tutorialMoveIntro = "想要移動己方角色，只要在自已的回合裡點擊該角色，就會顯示該角色的可移動範圍(綠色範圍)";
	public static String tutorialClickToMove = "點擊可移動範圍進行移動";
	public static String tutorialDragMap = "點擊可移動範圍進行移動";
	public static String tutorialActionMenu = "人物移動後，就會出現可執行的動作，若想要攻擊敵人，可以選擇「攻擊」";
	public static String tutorialAttackRange = "選擇攻擊後，玩家可以在畫面上看到自己的攻擊範圍，點擊範圍內的一個敵人進行攻擊";
	public static String tutorialFight = "進入戰鬥預覽畫面，按下開始便可進入戰鬥。";
	public static String tutorialCrosshairHold = "當你處在劇烈搖晃的地方遊玩時，可以利用我們的十字光條微調控制試著在畫面中手指壓住";
	public static String tutorialCrosshairMove = "過一會上方就會出現一個游標移動手指到螢幕上任何位置，該游標將隨著你的手指移動";
	public static String tutorialCrosshairRelease = "放開手指即視為一般的點擊";
	/**
	 * These are the Traditional Chinese twins of the tutorial texts. copyLegacyStrings never reads
	 * them; it copies only the En twins below.
	 */
	public static String tutorialApIntroTc = "角色、武器都有各自的AP數值(Action Point)";
	public static String tutorialWeaponApTc = "武器AP值";
	public static String tutorialCharacterApTc = "角色AP值";
	public static String tutorialApExplanationTc = "AP決定了角色的攻擊次數，角色AP除以武器AP等於攻擊次數";
	public static String tutorialAttackOrderTc = "攻擊次數與順序";
	public static String tutorialSwitchCharacterTc = "可透過拖曳上方的人物面版快速切換同陣營間的角色";
	public static String tutorialBattlePreviewTc = "在戰鬥前，你可以觀看雙方的角色狀態";
	public static String tutorialWeaponInfoTc = "武器資訊";
	public static String tutorialEquippedWeaponTc = "持有武器";
	public static String tutorialCharacterStatusTc = "角色資訊";
	public static String tutorialCharacterSkillTc = "角色技能";
	public static String tutorialStepTwoTc = "step2：";
	public static String tutorialStatusChangeTc = "可看到數值隨武器變動";
	public static String tutorialStepOneTc = "step1：";
	public static String tutorialSwitchWeaponTc = "點選箭頭切換武器";
	public static String tutorialSkillTapTc = "用手指輕點技能圖示就會跳出該技能的說明";
	public static String tutorialSkillDescriptionTc = "在角色資訊裡，可點選查看技能與屬性的說明";
	public static String tutorialItemTabTc = "武器";
	public static String tutorialSkillTabTc = "技能";
	public static String tutorialStatusTabTc = "屬性";
	public static String tutorialSwitchCharacterTitleTc = "切換角色";
	public static String tutorialMoveIntroTc = "想要移動己方角色，只要在自已的回合裡點擊該角色，就會顯示該角色的可移動範圍(綠色範圍)";
	public static String tutorialClickToMoveTc = "點擊可移動範圍進行移動";
	public static String tutorialDragMapTc = "快速拖曳畫面可移動地圖";
	public static String tutorialActionMenuTc = "人物移動後，就會出現可執行的動作，若想要攻擊敵人，可以選擇「攻擊」";
	public static String tutorialAttackRangeTc = "選擇攻擊後，玩家可以在畫面上看到自己的攻擊範圍，點擊範圍內的一個敵人進行攻擊";
	public static String tutorialFightTc = "進入戰鬥預覽畫面，按下攻擊便可進入戰鬥。";
	public static String tutorialCrosshairHoldTc = "當你處在劇烈搖晃的地方遊玩時，可以利用我們的十字光條微調控制試著在畫面中手指壓住";
	public static String tutorialCrosshairMoveTc = "過一會上方就會出現一個游標移動手指到螢幕上任何位置，該游標將隨著你的手指移動";
	public static String tutorialCrosshairReleaseTc = "放開手指即視為一般的點擊";
	public static String tutorialApIntroSc = "角色、武器都有各自的AP数值(Action Point)";
	public static String tutorialWeaponApSc = "武器AP值";
	public static String tutorialCharacterApSc = "角色AP值";
	public static String tutorialApExplanationSc = "AP决定了角色的攻击次数，角色AP除以武器AP等于攻击次数";
	public static String tutorialAttackOrderSc = "攻击次数与顺序";
	public static String tutorialSwitchCharacterSc = "可通过拖曳上方的人物面版快速切换同阵营间的角色";
	public static String tutorialBattlePreviewSc = "在战斗前，你可以观看双方的角色状态";
	public static String tutorialWeaponInfoSc = "武器信息";
	public static String tutorialEquippedWeaponSc = "持有武器";
	public static String tutorialCharacterStatusSc = "角色信息";
	public static String tutorialCharacterSkillSc = "角色技能";
	public static String tutorialStepTwoSc = "step2：";
	public static String tutorialStatusChangeSc = "可看到数值随武器变动";
	public static String tutorialStepOneSc = "step1：";
	public static String tutorialSwitchWeaponSc = "点选箭头切换武器";
	public static String tutorialSkillTapSc = "用手指轻点技能图标就会跳出该技能的说明";
	public static String tutorialSkillDescriptionSc = "在角色信息里，可点选查看技能与属性的说明";
	public static String tutorialItemTabSc = "武器";
	public static String tutorialSkillTabSc = "技能";
	public static String tutorialStatusTabSc = "属性";
	public static String tutorialSwitchCharacterTitleSc = "切换角色";
	public static String tutorialMoveIntroSc = "想要移动己方角色，只要在自已的回合里点击该角色，就会显示该角色的可移动范围(绿色范围)";
	public static String tutorialClickToMoveSc = "点击可移动范围进行移动";
	public static String tutorialDragMapSc = "快速拖曳画面可移动地图";
	public static String tutorialActionMenuSc = "人物移动后，就会出现可执行的动作，若想要攻击敌人，可以选择「攻击」";
	public static String tutorialAttackRangeSc = "选择攻击后，玩家可以在画面上看到自己的攻击范围，点击范围内的一个敌人进行攻击";
	public static String tutorialFightSc = "进入战斗预览画面，按下攻击便可进入战斗。";
	public static String tutorialCrosshairHoldSc = "当你处在剧烈摇晃的地方游玩时，可以利用我们的十字光条微调控制试着在画面中手指压住";
	public static String tutorialCrosshairMoveSc = "过一会上方就会出现一个光标移动手指到屏幕上任何位置，该光标将随着你的手指移动";
	public static String tutorialCrosshairReleaseSc = "放开手指即视为一般的点击";
	/**
	 * These are the English tutorial texts that copyLegacyStrings copies into the in-use fields
	 * above.
	 */
	public static String tutorialApIntroEn = "All characters and weapons have individual AP(Action Point) value setting.";
	public static String tutorialWeaponApEn = "Weapon AP";
	public static String tutorialCharacterApEn = "Character AP";
	public static String tutorialApExplanationEn = "AP value determines the number of actions a character is able to wield.divide the character’s AP by the weapon’s AP is the number of attacks the character can perform.";
	public static String tutorialAttackOrderEn = "Attack Order & Attack Times";
	public static String tutorialSwitchCharacterEn = "Toggle Character to Switch.";
	public static String tutorialBattlePreviewEn = "Battle Preview";
	public static String tutorialWeaponInfoEn = "Weapon Info";
	public static String tutorialEquippedWeaponEn = "Equipped Weapon";
	public static String tutorialCharacterStatusEn = "Character Status";
	public static String tutorialCharacterSkillEn = "Skill";
	public static String tutorialStepTwoEn = "step2：";
	public static String tutorialStatusChangeEn = "Status Change";
	public static String tutorialStepOneEn = "step1：";
	public static String tutorialSwitchWeaponEn = "Click Arrow to Switch Weapon";
	public static String tutorialSkillTapEn = "by tap on the skill icon";
	public static String tutorialSkillDescriptionEn = "skill description will pop up";
	public static String tutorialItemTabEn = "Item";
	public static String tutorialSkillTabEn = "Skill";
	public static String tutorialStatusTabEn = "Status";
	public static String tutorialSwitchCharacterTitleEn = "Switch Character";
	public static String tutorialMoveIntroEn = "To move a character in your party,click on the character when it is your turn,and the character’s available moving space will be marked in green.";
	public static String tutorialClickToMoveEn = "Click to Move";
	public static String tutorialDragMapEn = "Toggle to move map";
	public static String tutorialActionMenuEn = "And you will have a selection after the character has moved.To attack, click on “Attack”.";
	public static String tutorialAttackRangeEn = "After selecting Attack, the player can see the character’s attack range.Click to Attack.";
	public static String tutorialFightEn = "In Battle Preview, Press attack to Fight.";
	public static String tutorialCrosshairHoldEn = "When you are playing the game in an bumpy area,Use Cross hair, Keep still at one pint.";
	public static String tutorialCrosshairMoveEn = "And after a while a cursor will appear.Slide your finger to anywhere on the screen.And allow the cursor to follow your movement.";
	public static String tutorialCrosshairReleaseEn = "Releasing your finger will be considered as a normal click on the screen.";
	/**
	 * The credits text has no language twins, and copyLegacyStrings leaves it unchanged. It uses
	 * the lineSeparator character between lines and a doubled one between blocks.
	 */
	public static String credits = "::::Android Edition Credits::::**<Producter>*Dana Brook**<Android Leader Programer>*Leo Marsh**<Android Edition director>*BlueFinch**<Android Programer>*Leo Marsh*Owen Reed**<Graphic>*Tessa Holt*Nate Ford**<Art Concept>*Iris Vale**<Character design>*Iris Vale**<Pixel Graphic>*Nate Ford**<Product Management>*Paul Stone**::::Special Thanks::::*::::Feature Phone Edition Credits::::**<Battle System>*Dana Brook**<Programer>*Leo Marsh, Ray Dunn**<FrameWork Core>*Leo Marsh**<AI>*Ray Dunn**<Leveldesign>*Mia Cole**<Story>*Dana Brook, Mia Cole**<Graphic>*Iris Vale, Nate Ford, Eve Lamb, Quill**<Character Portrait>*Iris Vale**<Map Graphic>*Iris Vale**<UI Graphic>*Iris Vale, Nate Ford**<ICON Graphic>*Iris Vale, Quill**<Effect Design>*Nate Ford, Eve Lamb, Leo Marsh, Ray Dunn**<Debug>*Ben Frost, Ada Knox, Carl Wynn**<Product Management>*Hugo Pike";
	/**
	 * This text has no twins either and is not switched, so it reads the same in every language.
	 */
	public static String thankYou = "『THANK YOU FOR YOUR PLAYING !』";
	/**
	 * These are the in-use story texts. Their defaults hold the same text as the Tc twins below,
	 * and copyLegacyStrings replaces them with the En twins. Lines are separated by the
	 * lineSeparator character, and paragraphs by a doubled one.
	 */
	public static String storyPrologue = "從前在大陸有一個強大邪惡的存在被稱作邪神…**而有四個英雄挺身對抗.*分別是勇者雷瓦丁;*劍聖克何林;*大法師耶克撒;*第一聖者賽弗.**在與邪神的最後一戰中,*雷瓦丁犧牲生命打傷了邪神,*賽弗與耶克撒趁此機會聯手施法將邪神封印.*戰鬥終於結束…**十多年後,*多教派國家聖卡隆帝國與鄰近的傭兵國家伯卡德王國,*為了爭奪在國界上發現的豐富金屬礦資源而爭戰不斷.*現在聖卡隆帝國邊境的一個小村落正受到伯卡德王國的攻擊…";
	public static String storyEpilogue = "圍繞在教派對抗與國家戰爭之間的人們…*究竟何者為正,何者為邪…*是否真的那麼容易定義?**曾經為四英雄之一的耶克撒,一度被奉為救世主.*然而在命運的捉弄之下,或許也是受害者.**蓋亞教與彌約教的戰役終於結束了.*齊格菲雖然打敗耶克撒,*結束了一場陰謀.*但同時也失去了夏儂與夏綠蒂.*而麗蒂亞也在戰役後不告而別.**不過聖卡隆帝國與伯卡德王國依然征戰不斷,*為了聖卡隆的人民,*齊格菲將繼承雷瓦丁與克何林的遺志,*繼續的與命運搏鬥…**吟遊詩人將齊格菲的故事命為英雄之淚的詩篇,流傳給後世.";
	public static String storyPrologueTc = "從前在大陸有一個強大邪惡的存在被稱作邪神…**而有四個英雄挺身對抗.*分別是勇者雷瓦丁;*劍聖克何林;*大法師耶克撒;*第一聖者賽弗.**在與邪神的最後一戰中,*雷瓦丁犧牲生命打傷了邪神,*賽弗與耶克撒趁此機會聯手施法將邪神封印.*戰鬥終於結束…**十多年後,*多教派國家聖卡隆帝國與鄰近的傭兵國家伯卡德王國,*為了爭奪在國界上發現的豐富金屬礦資源而爭戰不斷.*現在聖卡隆帝國邊境的一個小村落正受到伯卡德王國的攻擊…";
	public static String storyEpilogueTc = "圍繞在教派對抗與國家戰爭之間的人們…*究竟何者為正,何者為邪…*是否真的那麼容易定義?**曾經為四英雄之一的耶克撒,一度被奉為救世主.*然而在命運的捉弄之下,或許也是受害者.**蓋亞教與彌約教的戰役終於結束了.*齊格菲雖然打敗耶克撒,*結束了一場陰謀.*但同時也失去了夏儂與夏綠蒂.*而麗蒂亞也在戰役後不告而別.**不過聖卡隆帝國與伯卡德王國依然征戰不斷,*為了聖卡隆的人民,*齊格菲將繼承雷瓦丁與克何林的遺志,*繼續的與命運搏鬥…**吟遊詩人將齊格菲的故事命為英雄之淚的詩篇,流傳給後世.";
	public static String storyPrologueSc = "从前在大陆有一个强大邪恶的存在被称作邪神...**而有四个英雄挺身对抗.*分别是勇者雷瓦丁;*剑圣克何林;*大法师耶克撒;*第一圣者赛弗.**在与邪神的最后一战中,*雷瓦丁牺牲生命打伤了邪神,*赛弗与耶克撒趁此机会连手施法将邪神封印.*战斗终于结束...**十多年后,*多教派国家圣卡隆帝国与邻近的佣兵国家伯卡德王国,*为了争夺在国界上发现的丰富金属矿资源而争战不断.*现在圣卡隆帝国边境的一个小村落正受到伯卡德王国的攻击...";
	public static String storyEpilogueSc = "围绕在教派对抗与国家战争之间的人们...*究竟何者为正,何者为邪...*是否真的那么容易定义?**曾经为四英雄之一的耶克撒,一度被奉为救世主.*然而在命运的捉弄之下,或许也是受害者.**盖亚教与弥约教的战役终于结束了.*齐格菲虽然打败耶克撒,*结束了一场阴谋.*但同时也失去了夏侬与夏绿蒂.*而丽蒂亚也在战役后不告而别.**不过圣卡隆帝国与伯卡德王国依然征战不断,*为了圣卡隆的人民,*齐格菲将继承雷瓦丁与克何林的遗志,*继续的与命运搏斗...**吟游诗人将齐格菲的故事命为英雄之泪的诗篇,流传给后世.";
	public static String storyPrologueEn = "Once upon a time an evil force by the name of the Maleficence grew rampant on the Mainland.**Four heroes emerged against evil.*They were the Hero Laevateinn;*the Sword Master Chulainn;*the Great Mage Yeksar;*and the Sage Zypher.**In the final battle against the Maleficence,*Laevateinn critically injured it but sacrificed his life in return.*Seizing this opportunity, Zypher and Yeksar jointly sealed away the weakened Maleficence with magic.*And so the battle came to an end...**More than a decade later,*the Kingdom of Sankarlon with its various religious sects and the neighboring the Kingdom of Borgadol known for its mercenaries*began a series of wars to lay claims to the rich mineral mines situated on their shared border.*And now, a small village located near Sankarlon’s border is facing imminent attacks from the Borgadol Kingdom...";
	public static String storyEpilogueEn = "Of those who are entrapped between quarrels of religious sects and warring of kingdoms…*Which are good, and which are evil…*Is that so easy to conclude?**Yeksar was once one of the four heroes, and revered as the Savior.*In a twist of fate, he might be just another victim.**The quarrels of the Gaia and Miyuh sects have finally ended.*In spite of Siegfried’s defeat of Yeksar,*which averted a grand evil scheme,*he also lost Shanon and Charlotte in the struggle.*Lydia, on the other hand, left after the battle and her whereabouts remain unknown.**Yet the warring of Sankarlon and Borgadol carries on.*For the people of Sankarlon,*Siegfried kept his promise to Laevateinn and Chulainn,*and continues his eternal battle with fate…**In the name of The Hero’s Tears, a romantic bard retells the story of Siegfried in epic form, to be passed down for generations.";
	/**
	 * The About text (HelpScreen2 mode 1) in each language. copyLegacyStrings copies the En one into
	 * extraText.
	 */
	public static String extraText = "";
	public static String extraTextTc = "Witchcraft Suppression**一款地圖戰鬥的戰略角色扮演遊戲.";
	public static String extraTextSc = "Witchcraft Suppression**一款地图战斗的战略角色扮演游戏.";
	public static String extraTextEn = "Witchcraft Suppression**A tactics RPG of map battles.";
	/** Title of the box that lists the items obtained after a battle. */
	public static String LIST_TITLE = "獲得道具";
	/**
	 * LIST_TITLE has Tc, Sc and En twins, and copyLegacyStrings copies the En one in. ITEM_PREFIX
	 * has no twins and is never switched.
	 */
	public static String LIST_TITLETc = "獲得道具";
	public static String LIST_TITLESc = "获得道具";
	public static String LIST_TITLEEn = "Items obtained";
	/** Put before an item count in that box, as in x3. */
	public static String ITEM_PREFIX = "x";

	/** Returns the description of the weapon effect with the given id (1 to 11). */
	public static final String linkText(int paramInt) {
		// str starts as null, but every branch of the switch assigns it before it is returned, so
		// each id from 1 to 11 yields the effect field current at that moment.
		String str = null;
		switch (paramInt) {
		// The default label comes first but is still taken only when no case matches, for example
		// with 0, 12 or a negative id. It returns straight away with a fixed literal that
		// copyLegacyStrings does not change.
		default:
			str = "無資料";
			return str;

		// The field is read at call time, not when the class loads. So after copyLegacyStrings has
		// run, linkText(1) returns Double hit.
		case 1:
			str = effectDoubleHit;
			break;

		case 2:
			str = effectMultiHit;
			break;

		case 3:
			str = effectExtraAttack;
			break;

		case 4:
			str = effectVsHeavyKnight;
			break;

		case 5:
			str = effectVsLightInfantry;
			break;

		case 6:
			str = effectVsFlyer;
			break;

		case 7:
			str = effectVsRider;
			break;

		case 8:
			str = effectVsMage;
			break;

		case 9:
			str = effectAddDefense;
			break;

		case 10:
			str = effectAddResistance;
			break;

		// The last case needs no break, because control simply leaves the switch and reaches the
		// return below.
		case 11:
			str = effectAddSkillRate;
		}
		return str;
	}

	/** Replaces the texts in use with their English versions. */
	public static void copyLegacyStrings() {
		// The plain assignments in this method do not depend on one another's order. Only the
		// closing linkBattleLabels call depends on what comes before it.
		extraText = extraTextEn;
		LIST_TITLE = LIST_TITLEEn;
		// The state, skill, effect, stat, message and order names have no En fields, so their
		// English exists only as these literals. Changing that English means editing this method.
		stateStandBy = "Stand by";
		stateSelect = "Select";
		stateMoveUp = "Move(up)";
		stateMoveDown = "Move(down)";
		stateMoveLeft = "Move(left)";
		stateMoveRight = "Move(right)";
		stateComplete = "Complete";
		stateDefeated = "is defeated";
		stateDead = "Dead";
		stateWaitingForHeal = "waiting for heal";
		stateReady = "ready";
		stateTempleIdle = "temple idle";
		messageSkillLearned = "Same Skill has been learned";
		skillDoubleAttack = "double attack";
		skillContinuousStrike = "continuous strike";
		skillFlurry = "flurry";
		skillPulverize = "pulverize";
		skillIronFortress = "iron fortress";
		skillBlock = "block";
		skillStunningStrike = "stunning strike";
		skillFinesse = "finesse";
		skillAdrenalize = "adrenalize";
		skillHitAndRun = "hit-and-run";
		skillWindOfSage = "wind of sage";
		skillCommander = "commander";
		skillFirstAttack = "first attack";
		skillRampage = "rampage";
		skillToughness = "toughness";
		skillPincerAttack = "pincer attack";
		skillPayback = "payback";
		skillChargingAttack = "charging attack";
		skillFocusAttack = "focus attack";
		skillRepeatingAssault = "repeating assault";
		skillLadyKiller = "lady killer";
		skillBlackWidow = "black widow";
		skillJinx = "jinx";
		skillDodge = "Dodge";
		skillStun = "Stun";
		// linkText reads these fields, so from here on it returns the English descriptions, and
		// ids outside 1 to 11 still give its fixed default.
		effectDoubleHit = "Double hit";
		effectMultiHit = "Triple hit";
		effectExtraAttack = "add attack times";
		effectVsHeavyKnight = "add damage to heavy knight";
		effectVsLightInfantry = "add damage to light infantry units";
		effectVsFlyer = "add damage to fly units";
		effectVsRider = "add damage to rider units";
		effectVsMage = "add damage to mage units";
		effectAddDefense = "add def";
		effectAddResistance = "add res";
		effectAddSkillRate = "Skill";
		statAttack = "Atk";
		statHit = "Hit";
		statCritical = "Crt";
		statHp = "HP";
		statStrength = "Str";
		statWisdom = "Wis";
		statDexterity = "Dex";
		statAgility = "Agi";
		statDefense = "Def";
		statResistance = "Res";
		statAp = "Ap";
		statLuck = "Luk";
		statExp = "Exp";
		statLevel = "Level";
		messageOutOfRange = "Out Range";
		messageMax = "Max";
		orderDefend = "Defend";
		orderStay = "Stay";
		orderRush = "Rush";
		orderTargetLocation = "target location";
		orderHeal = "Heal";
		// From here, each in-use field takes the reference held by its En twin. Strings are
		// immutable, so a later write to an En field does not reach the in-use field unless this
		// method runs again.
		weaponBreak = weaponBreakEn;
		weaponBroken = weaponBrokenEn;
		labelDodge = labelDodgeEn;
		labelDefense = labelDefenseEn;
		labelNone = labelNoneEn;
		labelExchange = labelExchangeEn;
		labelApply = labelApplyEn;
		labelCancel = labelCancelEn;
		labelBack = labelBackEn;
		labelSelect = labelSelectEn;
		labelStart = labelStartEn;

		labelOption = labelOptionEn;
		labelBuy = labelBuyEn;
		labelSell = labelSellEn;
		labelUse = labelUseEn;
		labelRepair = labelRepairEn;
		labelOn = labelOnEn;
		labelOff = labelOffEn;
		labelPeople = labelPeopleEn;
		labelMemoryBook = labelMemoryBookEn;
		labelPrice = labelPriceEn;
		labelSellPrice = labelSellPriceEn;
		labelResurrect = labelResurrectEn;
		labelClassChange = labelClassChangeEn;
		labelUsesLeft = labelUsesLeftEn;
		labelRecovery = labelRecoveryEn;
		labelRange = labelRangeEn;
		labelNeed = labelNeedEn;
		// hintDeploymentEn holds the text Null, so after this line hintDeployment holds that same
		// text and is still a non-null String.
		hintDeployment = hintDeploymentEn;
		hintPrepareItems = hintPrepareItemsEn;
		hintPrepareInfo = hintPrepareInfoEn;
		hintExchange = hintExchangeEn;
		hintStorage = hintStorageEn;
		hintPurchaseSelect = hintPurchaseSelectEn;
		hintPurchaseTap = hintPurchaseTapEn;
		hintSellSelect = hintSellSelectEn;
		hintSellTap = hintSellTapEn;
		messageNotEnoughMoney = messageNotEnoughMoneyEn;
		// This needs its own assignment. The default was fixed at class load from the Chinese
		// labelMemoryBook, and switching labelMemoryBook a few lines up does not rebuild it.
		messageNotEnoughMemoryBook = messageNotEnoughMemoryBookEn;
		messageTransferToStorage = messageTransferToStorageEn;
		confirmBuy = confirmBuyEn;
		confirmSell = confirmSellEn;
		confirmRepair = confirmRepairEn;
		confirmUse = confirmUseEn;
		messageInventoryFull = messageInventoryFullEn;
		messageNoRepairNeeded = messageNoRepairNeededEn;
		menuNewGame = menuNewGameEn;
		menuLoad = menuLoadEn;
		menuTutorial = menuTutorialEn;
		menuDownload = menuDownloadEn;
		menuGameSetting = menuGameSettingEn;
		menuExit = menuExitEn;
		menuAbout = menuAboutEn;
		menuSound = menuSoundEn;
		settingVibration = settingVibrationEn;
		settingLifeBar = settingLifeBarEn;
		settingSpeed = settingSpeedEn;
		settingCrosshairs = settingCrosshairsEn;
		settingTitle = settingTitleEn;
		settingTutorial = settingTutorialEn;
		settingVolume = settingVolumeEn;
		settingEffects = settingEffectsEn;
		settingConceptArt = settingConceptArtEn;
		tutorialApSystem = tutorialApSystemEn;
		tutorialChangeCharacter = tutorialChangeCharacterEn;
		tutorialBattle = tutorialBattleEn;
		tutorialStatusCheck = tutorialStatusCheckEn;
		tutorialMoveAttack = tutorialMoveAttackEn;
		tutorialCursor = tutorialCursorEn;
		shopExchange = shopExchangeEn;
		shopStorage = shopStorageEn;
		shopStore = shopStoreEn;
		shopPawnshop = shopPawnshopEn;
		weaponSword = weaponSwordEn;
		weaponLance = weaponLanceEn;
		weaponAxe = weaponAxeEn;
		weaponBow = weaponBowEn;
		weaponBook = weaponBookEn;
		weaponStaff = weaponStaffEn;
		weaponItem = weaponItemEn;
		campCampaign = campCampaignEn;
		campBazaar = campBazaarEn;
		campTemple = campTempleEn;
		campPreview = campPreviewEn;
		campSave = campSaveEn;
		campNextBattleHint = campNextBattleHintEn;
		campBazaarHint = campBazaarHintEn;
		campTempleHint = campTempleHintEn;
		campPreviewHint = campPreviewHintEn;
		campSaveHint = campSaveHintEn;
		campQuitHint = campQuitHintEn;
		shortHp = shortHpEn;
		shortStrength = shortStrengthEn;
		shortWisdom = shortWisdomEn;
		shortDexterity = shortDexterityEn;
		shortAgility = shortAgilityEn;
		shortDefense = shortDefenseEn;
		shortResistance = shortResistanceEn;
		shortAction = shortActionEn;
		shortLuck = shortLuckEn;
		shortLevel = shortLevelEn;
		shortMove = shortMoveEn;
		infoAttack = infoAttackEn;
		infoCritical = infoCriticalEn;
		infoHit = infoHitEn;
		infoRecovery = infoRecoveryEn;
		infoWeight = infoWeightEn;
		battleSkillPrefix = battleSkillPrefixEn;
		commandAttack = commandAttackEn;
		commandHeal = commandHealEn;
		commandItem = commandItemEn;
		commandExchange = commandExchangeEn;
		commandStandBy = commandStandByEn;
		commandCancel = commandCancelEn;
		commandMenu = commandMenuEn;
		commandSortie = commandSortieEn;
		commandStatus = commandStatusEn;
		commandAction = commandActionEn;
		commandMainMenu = commandMainMenuEn;
		commandDownload = commandDownloadEn;
		commandOption = commandOptionEn;
		commandStart = commandStartEn;
		commandReset = commandResetEn;
		commandSave = commandSaveEn;
		commandLoad = commandLoadEn;
		commandTurnEnd = commandTurnEndEn;
		battleAttack = battleAttackEn;
		battleCounter = battleCounterEn;
		// The round prefix and suffix are switched as a pair, so the English prefix is never
		// paired with the Chinese suffix.
		battleRoundPrefix = battleRoundPrefixEn;
		battleRoundSuffix = battleRoundSuffixEn;
		battleEnemyTurn = battleEnemyTurnEn;
		goalDefeatAll = goalDefeatAllEn;
		goalDefeat = goalDefeatEn;
		goalReachTarget = goalReachTargetEn;
		goalDefense = goalDefenseEn;
		goalOver = goalOverEn;
		goalDead = goalDeadEn;
		goalProtagonist = goalProtagonistEn;
		battleChapter = battleChapterEn;
		battleExpGain = battleExpGainEn;
		hintSwitchPositions = hintSwitchPositionsEn;
		hintSelectPosition = hintSelectPositionEn;
		hintSelectTarget = hintSelectTargetEn;
		hintSelectExchangePosition = hintSelectExchangePositionEn;
		hintSelectHealTarget = hintSelectHealTargetEn;
		winConditions = winConditionsEn;
		loseConditions = loseConditionsEn;
		hintTapExchange = hintTapExchangeEn;
		labelCoin = labelCoinEn;
		labelCarry = labelCarryEn;
		confirmSave = confirmSaveEn;
		confirmLoad = confirmLoadEn;
		confirmBack = confirmBackEn;
		tutorialApIntro = tutorialApIntroEn;
		tutorialWeaponAp = tutorialWeaponApEn;
		tutorialCharacterAp = tutorialCharacterApEn;
		tutorialApExplanation = tutorialApExplanationEn;
		tutorialAttackOrder = tutorialAttackOrderEn;
		tutorialSwitchCharacter = tutorialSwitchCharacterEn;
		tutorialBattlePreview = tutorialBattlePreviewEn;
		tutorialWeaponInfo = tutorialWeaponInfoEn;
		tutorialEquippedWeapon = tutorialEquippedWeaponEn;
		tutorialCharacterStatus = tutorialCharacterStatusEn;
		tutorialCharacterSkill = tutorialCharacterSkillEn;
		tutorialStepTwo = tutorialStepTwoEn;
		tutorialStatusChange = tutorialStatusChangeEn;
		tutorialStepOne = tutorialStepOneEn;
		tutorialSwitchWeapon = tutorialSwitchWeaponEn;
		tutorialSkillTap = tutorialSkillTapEn;
		tutorialSkillDescription = tutorialSkillDescriptionEn;
		tutorialItemTab = tutorialItemTabEn;
		tutorialSkillTab = tutorialSkillTabEn;
		tutorialStatusTab = tutorialStatusTabEn;
		tutorialSwitchCharacterTitle = tutorialSwitchCharacterTitleEn;
		tutorialMoveIntro = tutorialMoveIntroEn;
		tutorialClickToMove = tutorialClickToMoveEn;
		tutorialDragMap = tutorialDragMapEn;
		tutorialActionMenu = tutorialActionMenuEn;
		tutorialAttackRange = tutorialAttackRangeEn;
		tutorialFight = tutorialFightEn;
		tutorialCrosshairHold = tutorialCrosshairHoldEn;
		tutorialCrosshairMove = tutorialCrosshairMoveEn;
		tutorialCrosshairRelease = tutorialCrosshairReleaseEn;
		templeNoOneToResurrect = templeNoOneToResurrectEn;
		templeNoOneToChangeClass = templeNoOneToChangeClassEn;
		templeCost = templeCostEn;
		templeCoinToResurrect = templeCoinToResurrectEn;
		templeQuestionMark = templeQuestionMarkEn;
		templeChangeClassHint = templeChangeClassHintEn;
		templeResurrectHint = templeResurrectHintEn;
		templeResurrected = templeResurrectedEn;
		templeResurrectSelect = templeResurrectSelectEn;
		templeClassChanged = templeClassChangedEn;
		templeChangeClassSelect = templeChangeClassSelectEn;
		templeNeedPrefix = templeNeedPrefixEn;
		templeNeedSuffix = templeNeedSuffixEn;
		pauseTitle = pauseTitleEn;
		pauseResume = pauseResumeEn;
		// Only the in-use story texts change. Their Tc and Sc twins, along with credits and
		// thankYou, stay as they are.
		storyPrologue = storyPrologueEn;
		storyEpilogue = storyEpilogueEn;
		// This call must come after the skill, stat and label assignments above, including
		// skillDoubleAttack, statCritical and labelDodge. Called earlier, it would copy the
		// Chinese texts, and the battle labels would stay Chinese.
		linkBattleLabels();
	}

	/**
	 * The result labels of a battle round (AttackAnimator), under the names it reads them by.
	 * Each is the text of the skill or result it shows, so linkBattleLabels sets them again
	 * after every language change.
	 */
	public static String firstBanner, secondBanner, thirdBanner, specialBanner;
	/**
	 * These fields have no initializers, so they are null from the start of class load until the
	 * static block below runs. Any static initializer placed above that block that read them would
	 * get null.
	 */
	public static String codeTenLabel, codeTwentyLabel, spriteTwoLabel, spriteThreeLabel;
	public static String spriteFiveLabel, spriteSixLabel, spriteSevenLabel, spriteNineLabel;

	static {
		// Static initializers run in the order they appear, so this block sees the skill, stat and
		// label defaults declared above it. Moved above those declarations, it would copy null
		// into every battle label.
		linkBattleLabels();
	}

	/**
	 * Banners of skills 1, 2, 3 and 18 (double attack, continuous strike, flurry, charging
	 * attack); the iron fortress (code 10) and block (code 20) labels; and the sprite-code
	 * labels: 2 critical, 3 payback, 5 stunned, 6 dodged, 7 pulverize, 9 stunning strike.
	 */
	public static void linkBattleLabels() {
		// Each assignment copies the String reference held at this moment. If copyLegacyStrings
		// later reassigns skillDoubleAttack, firstBanner keeps the old text until this method runs
		// again.
		firstBanner = skillDoubleAttack;
		secondBanner = skillContinuousStrike;
		thirdBanner = skillFlurry;
		specialBanner = skillChargingAttack;
		codeTenLabel = skillIronFortress;
		codeTwentyLabel = skillBlock;
		// The critical label comes from statCritical, not skillFinesse. Both default to the same
		// text, but in English this field gives Crt where skillFinesse would give finesse.
		spriteTwoLabel = statCritical;
		spriteThreeLabel = skillPayback;
		spriteFiveLabel = skillStun;
		// The dodge label comes from labelDodge, not skillDodge. Both default to the same text,
		// and both give Dodge in English, one through labelDodgeEn and the other through a
		// literal.
		spriteSixLabel = labelDodge;
		spriteSevenLabel = skillPulverize;
		spriteNineLabel = skillStunningStrike;
	}
}
