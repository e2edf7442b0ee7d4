/*
 * Runs a paged tutorial made of six stages, each with a fixed number of steps, or a caller-given
 * list of flat step numbers that applyStep turns into a stage and a step. nextState picks the icon
 * image ids for the current language and loads the images the tutorial needs. It then loops,
 * updating the text boxes, until the exit button sets finished; at that point it restores the font
 * size, unloads the images and returns. onPaint draws the panel, blinking previous/next arrows
 * where a move is possible, and the content of the current stage and step. It reuses five TextBox
 * objects, rewriting their position, color and text every frame. onPointerCancel moves step or
 * stepIndex within bounds, or sets finished.
 */
package app.game;

import game.GameLoop;
import game.Graphics;
import game.TextStyle;
import java.io.IOException;

/**
 * A GameLoop state whose nextState blocks in its own polling loop while paint and pointer
 * callbacks change the fields it reads. All fields are public, so other code can change step or
 * stage directly; onPaint then draws whatever pair they hold, and draws nothing for a pair it has
 * no branch for.
 */
public class TutorialScreen extends GameLoop {
    /**
     * Step within the current stage, kept by onPointerCancel in the range 0 to stepLimits[stage] -
     * 1 in stage mode; in step-list mode applyStep overwrites it.
     */
    public int step;
    /**
     * Index into stepLimits and into the switch in onPaint and nextState. It must stay within
     * 0..5, or stepLimits[stage] throws.
     */
    public int stage;
    /**
     * The three hit areas are tested in onPointerCancel. The arrow areas are tested even when
     * their arrows are hidden, so the bounds checks there, not the drawing, are what stop a move
     * past either end.
     */
    public HitBox nextButton;
    public HitBox prevButton;
    public HitBox exitButton;
    // number of steps in each stage
    public final int[] stepLimits = {2, 1, 3, 1, 5, 3,};
    /**
     * The title box and the four choice boxes are repositioned and re-styled in each onPaint
     * branch. Settings from one step therefore carry over into the next unless the branch resets
     * them.
     */
    public TextBox titleLabel;
    public TextBox choiceOne;
    public TextBox choiceTwo;
    public TextBox choiceThree;
    public TextBox choiceFour;
    /**
     * Set only by the exit button in onPointerCancel and polled by the loop in nextState, which
     * ends on the pass after it turns true.
     */
    public boolean finished;
    /**
     * Image ids that depend on the language, assigned in nextState. They stay 0 until then, and
     * also stay 0 when langIndex is not 0, 1 or 2.
     */
    public int iconFirst;
    public int iconSecond;
    public int iconThird;
    public int iconFourth;
    public int iconFifth;
    public int iconSixth;
    /**
     * When true, paging walks stepList instead of the steps of one stage, and the arrows and
     * bounds follow stepIndex.
     */
    public boolean useStepList;
    public int[] stepList;
    public int stepIndex;
    /**
     * Cycles 0, 1, 2, 3 with one advance per paint. The second arrow sprite is drawn only while it
     * reads 0 or 1, so that sprite shows on two paints out of every four.
     */
    public int blinkCounter;

    public TutorialScreen(int stage) {
        // Sets the shared text font to size 12 for the tutorial; nextState sets it back to size 14
        // on exit, so leaving by any other path keeps size 12.
        textFont = TextStyle.createWithSize(12);
        exitButton = new HitBox();
        // Exit area spans offsetX+350..470 horizontally and offsetY+10..50 vertically, well above
        // the arrow areas, so a single point never hits both.
        exitButton.x = IconPainter.offsetX + 350;
        exitButton.y = IconPainter.offsetY + 10;
        exitButton.width = 120;
        exitButton.height = 40;
        this.stage = stage;
        this.step = 0;
        this.blinkCounter = 0;
        useStepList = false;
        stepList = null;
        stepIndex = 0;

        prevButton = new HitBox();
        prevButton.x = IconPainter.offsetX;
        // The arrow areas are 40 high and centred on offsetY + 160, giving offsetY+140..180. That
        // matches where onPaint centres the arrow sprite when its frame is 40 high, since (320 -
        // 40) / 2 = 140.
        prevButton.y = (IconPainter.offsetY + 160) - 20;
        prevButton.width = 35;
        prevButton.height = 40;

        nextButton = new HitBox();
        // Placed so its right edge sits exactly at offsetX + 480: 480 - 35 = 445 for x, plus a
        // width of 35.
        nextButton.x = (IconPainter.offsetX + 480) - 35;
        nextButton.y = (IconPainter.offsetY + 160) - 20;
        nextButton.width = 35;
        nextButton.height = 40;

        // For language index 2 the title box starts higher and is taller, 47 + 45 = 92 against 55
        // + 30 = 85, so its bottom reaches the icon image row at offsetY + 92. onPaint also skips
        // image 84 for this language.
        if (GameMain.langIndex == 2) {
            titleLabel = new TextBox("", 0, IconPainter.offsetX + 75, IconPainter.offsetY + 47, 330, 45);
        } else {
            titleLabel = new TextBox("", 0, IconPainter.offsetX + 75, IconPainter.offsetY + 55, 330, 30);
        }
        titleLabel.setRenderMode(0);
        titleLabel.align = 2;
        titleLabel.layout();

        // The 10 by 10 size at the panel origin is only a starting value; every onPaint branch
        // that draws a choice box first sets its x, y and bounds.
        choiceOne = new TextBox("", 0, IconPainter.offsetX, IconPainter.offsetY, 10, 10);
        choiceOne.setRenderMode(0);
        choiceOne.align = 2;
        choiceOne.layout();

        choiceTwo = new TextBox("", 0, IconPainter.offsetX, IconPainter.offsetY, 10, 10);
        choiceTwo.setRenderMode(0);
        choiceTwo.align = 2;
        choiceTwo.layout();

        choiceThree = new TextBox("", 0, IconPainter.offsetX, IconPainter.offsetY, 10, 10);
        choiceThree.setRenderMode(0);
        choiceThree.align = 2;
        choiceThree.layout();

        choiceFour = new TextBox("", 0, IconPainter.offsetX, IconPainter.offsetY, 10, 10);
        choiceFour.setRenderMode(0);
        choiceFour.align = 2;
        choiceFour.layout();
    }

    /**
     * Starts as stage 0, then switches to step-list mode only for a non-empty list. With null or
     * an empty array the screen behaves exactly like new TutorialScreen(0). The list is stored as
     * given, so later changes by the caller to the array are seen here.
     */
    public TutorialScreen(int[] stepList) {
        this(0);
        if (stepList != null && stepList.length != 0) {
            useStepList = true;
            this.stepList = stepList;
            stepIndex = 0;
            // Maps stepList[0] at once so the first paint already shows the right stage and step.
            // An entry outside 0..14 leaves stage 0, step 0.
            applyStep();
        }
    }

    @Override
    public void onPaint(Graphics g) {
        // Background in two halves: frame 2 at the left edge and frame 7 at offsetX + 360, which
        // is 480 - 120. Each half has a header sprite drawn over it.
        ResourceManager.getInstance().getAnimationEx(29).drawAt(g, 2, IconPainter.offsetX, IconPainter.offsetY);
        ResourceManager.getInstance().getAnimation(46).drawAt(g, 15, IconPainter.offsetX + 30, IconPainter.offsetY + 20);

        ResourceManager.getInstance().getAnimationEx(29).drawAt(g, 7, (IconPainter.offsetX + 480) - 120, IconPainter.offsetY);
        ResourceManager.getInstance().getAnimation(46).drawAt(g, 17, IconPainter.offsetX + 380, IconPainter.offsetY + 20);

        if (useStepList) {
            int[] steps = this.stepList;
            // In step-list mode the previous arrow appears only when there is an earlier entry in
            // the list, whatever stage and step that entry maps to.
            if (steps.length > 1 && this.stepIndex > 0) {
                // The vertical centring uses the height of frame 58 for both sprites, so the
                // blinking frame 67 always sits 24 pixels below the top of frame 58.
                ResourceManager.getInstance().getAnimation(41).drawAt(g, 58, IconPainter.offsetX, ((320 - ResourceManager.getInstance().getAnimation(41).getHeight(58)) / 2) + IconPainter.offsetY);
                if (this.blinkCounter <= 1) {
                    ResourceManager.getInstance().getAnimation(41).drawAt(g, 67, IconPainter.offsetX, ((320 - ResourceManager.getInstance().getAnimation(41).getHeight(58)) / 2) + IconPainter.offsetY + 24);
                }
                this.prevButton.draw(g);
            }
        } else if (stepLimits[stage] != 1 && step > 0) {
            ResourceManager.getInstance().getAnimation(41).drawAt(g, 58, IconPainter.offsetX, ((320 - ResourceManager.getInstance().getAnimation(41).getHeight(58)) / 2) + IconPainter.offsetY);
            if (this.blinkCounter <= 1) {
                ResourceManager.getInstance().getAnimation(41).drawAt(g, 67, IconPainter.offsetX, ((320 - ResourceManager.getInstance().getAnimation(41).getHeight(58)) / 2) + IconPainter.offsetY + 24);
            }
            this.prevButton.draw(g);
        }
        if (this.useStepList) {
            int[] steps = this.stepList;
            // Next arrow condition mirrors the previous one: there must be a later list entry. In
            // stage mode, step must be below stepLimits[stage] - 1; for example, stage 4 with
            // limit 5 shows it for steps 0 to 3.
            if (steps.length > 1 && this.stepIndex < steps.length - 1) {
                // Drawn with transform 2, anchored at offsetX + 480, the right edge of the panel,
                // rather than at the left edge where the previous arrow goes.
                ResourceManager.getInstance().getAnimation(41).drawTransformed(g, 58, IconPainter.offsetX + 480, ((320 - ResourceManager.getInstance().getAnimation(41).getHeight(58)) / 2) + IconPainter.offsetY, 2);
                if (this.blinkCounter <= 1) {
                    ResourceManager.getInstance().getAnimation(41).drawTransformed(g, 67, IconPainter.offsetX + 480, ((320 - ResourceManager.getInstance().getAnimation(41).getHeight(58)) / 2) + IconPainter.offsetY + 24, 2);
                }
                this.nextButton.draw(g);
            }
        } else if (stepLimits[stage] != 1 && step < stepLimits[stage] - 1) {
            ResourceManager.getInstance().getAnimation(41).drawTransformed(g, 58, IconPainter.offsetX + 480, ((320 - ResourceManager.getInstance().getAnimation(41).getHeight(58)) / 2) + IconPainter.offsetY, 2);
            if (this.blinkCounter <= 1) {
                ResourceManager.getInstance().getAnimation(41).drawTransformed(g, 67, IconPainter.offsetX + 480, ((320 - ResourceManager.getInstance().getAnimation(41).getHeight(58)) / 2) + IconPainter.offsetY + 24, 2);
            }
            this.nextButton.draw(g);
        }

        // Each branch draws an icon image chosen by language, usually a screenshot-like image and
        // labels on top. A stage/step pair with no branch falls through to the break and draws
        // only the panel and arrows.
        switch (this.stage) {
            case 0:
                if (step != 0) {
                    if (step == 1) {
                        // Image 84 is drawn only for languages other than index 2; the same check
                        // repeats in every branch that draws it.
                        if (GameMain.langIndex != 2) {
                            g.drawImage(ResourceManager.getInstance().getImage(84), IconPainter.offsetX + 63, IconPainter.offsetY + 52, 0);
                        }
                        g.drawImage(ResourceManager.getInstance().getImage(iconFirst), IconPainter.offsetX + 31, IconPainter.offsetY + 92, 0);
                        g.drawImage(ResourceManager.getInstance().getImage(86), IconPainter.offsetX + 179, IconPainter.offsetY + 136, 0);
                        // Color and fontStyle are both set on every use because the boxes are
                        // shared. In stage 2, step 1 they take the value -16711780, and this
                        // branch must put back -2560 when the user pages to a step that uses it.
                        this.titleLabel.color = -2560;
                        this.titleLabel.fontStyle = -2560;
                        this.titleLabel.setText(GameText.tutorialApExplanation);
                        this.titleLabel.drawWithChildren(g, 0, 0);
                        this.choiceOne.x = IconPainter.offsetX + 185;
                        this.choiceOne.y = IconPainter.offsetY + 142;
                        // setBounds comes after x and y are moved and before setText, so the text
                        // is placed within the new box size.
                        this.choiceOne.setBounds(105, 30);
                        this.choiceOne.color = -2560;
                        this.choiceOne.fontStyle = -2560;
                        this.choiceOne.setText(GameText.tutorialAttackOrder);
                        this.choiceOne.drawWithChildren(g, 0, 0);
                        break;
                    }
                } else {
                    if (GameMain.langIndex != 2) {
                        g.drawImage(ResourceManager.getInstance().getImage(84), IconPainter.offsetX + 63, IconPainter.offsetY + 52, 0);
                    }
                    g.drawImage(ResourceManager.getInstance().getImage(iconFirst), IconPainter.offsetX + 31, IconPainter.offsetY + 92, 0);
                    g.drawImage(ResourceManager.getInstance().getImage(85), IconPainter.offsetX + 98, IconPainter.offsetY + 106, 0);
                    this.titleLabel.color = -2560;
                    this.titleLabel.fontStyle = -2560;
                    this.titleLabel.setText(GameText.tutorialApIntro);
                    this.titleLabel.drawWithChildren(g, 0, 0);
                    // Step 0 labels point at two areas of image 85. The boxes are placed in
                    // absolute panel coordinates, not relative to the image, so moving the image
                    // means moving these numbers too.
                    this.choiceOne.x = IconPainter.offsetX + 140;
                    this.choiceOne.y = IconPainter.offsetY + 114;
                    this.choiceOne.setBounds(95, 26);
                    this.choiceOne.color = -2560;
                    this.choiceOne.fontStyle = -2560;
                    this.choiceOne.setText(GameText.tutorialWeaponAp);
                    this.choiceOne.drawWithChildren(g, 0, 0);
                    this.choiceTwo.x = IconPainter.offsetX + 180;
                    this.choiceTwo.y = IconPainter.offsetY + 189;
                    this.choiceTwo.setBounds(95, 26);
                    this.choiceTwo.color = -2560;
                    this.choiceTwo.fontStyle = -2560;
                    this.choiceTwo.setText(GameText.tutorialCharacterAp);
                    this.choiceTwo.drawWithChildren(g, 0, 0);
                    break;
                }
                break;
            case 1:
                // Stage 1 has one step and only a title, so choice boxes keep whatever was last
                // set but are not drawn.
                if (step == 0) {
                    if (GameMain.langIndex != 2) {
                        g.drawImage(ResourceManager.getInstance().getImage(84), IconPainter.offsetX + 63, IconPainter.offsetY + 52, 0);
                    }
                    g.drawImage(ResourceManager.getInstance().getImage(iconThird), IconPainter.offsetX + 31, IconPainter.offsetY + 92, 0);
                    g.drawImage(ResourceManager.getInstance().getImage(87), IconPainter.offsetX + 270, IconPainter.offsetY + 95, 0);
                    this.titleLabel.color = -2560;
                    this.titleLabel.fontStyle = -2560;
                    this.titleLabel.setText(GameText.tutorialSwitchCharacter);
                    this.titleLabel.drawWithChildren(g, 0, 0);
                    break;
                }
                break;
            case 2:
                // Stage 2 steps 1 and 2 have no title box and no image 84, unlike step 0. The icon
                // is still drawn first so the overlay image and labels sit on top of it.
                if (step != 0) {
                    if (step == 1) {
                        g.drawImage(ResourceManager.getInstance().getImage(iconFirst), IconPainter.offsetX + 31, IconPainter.offsetY + 92, 0);
                        g.drawImage(ResourceManager.getInstance().getImage(89), IconPainter.offsetX + 35, IconPainter.offsetY + 98, 0);
                        this.choiceOne.x = IconPainter.offsetX + 40;
                        this.choiceOne.y = IconPainter.offsetY + 105;
                        this.choiceOne.setBounds(45, 25);
                        // The two step labels in this step use -16711780 and the two longer labels
                        // use -2560, which sets them apart by color.
                        this.choiceOne.color = -16711780;
                        this.choiceOne.fontStyle = -16711780;
                        this.choiceOne.setText(GameText.tutorialStepTwo);
                        this.choiceOne.drawWithChildren(g, 0, 0);
                        this.choiceTwo.x = IconPainter.offsetX + 85;
                        this.choiceTwo.y = IconPainter.offsetY + 105;
                        this.choiceTwo.setBounds(145, 25);
                        this.choiceTwo.color = -2560;
                        this.choiceTwo.fontStyle = -2560;
                        this.choiceTwo.setText(GameText.tutorialStatusChange);
                        this.choiceTwo.drawWithChildren(g, 0, 0);
                        this.choiceThree.x = IconPainter.offsetX + 250;
                        this.choiceThree.y = IconPainter.offsetY + 105;
                        this.choiceThree.setBounds(45, 25);
                        this.choiceThree.color = -16711780;
                        this.choiceThree.fontStyle = -16711780;
                        this.choiceThree.setText(GameText.tutorialStepOne);
                        this.choiceThree.drawWithChildren(g, 0, 0);
                        this.choiceFour.x = IconPainter.offsetX + 295;
                        this.choiceFour.y = IconPainter.offsetY + 102;
                        this.choiceFour.setBounds(140, 30);
                        this.choiceFour.color = -2560;
                        this.choiceFour.fontStyle = -2560;
                        this.choiceFour.setText(GameText.tutorialSwitchWeapon);
                        this.choiceFour.drawWithChildren(g, 0, 0);
                        break;
                    } else if (step == 2) {
                        g.drawImage(ResourceManager.getInstance().getImage(iconFirst), IconPainter.offsetX + 31, IconPainter.offsetY + 92, 0);
                        g.drawImage(ResourceManager.getInstance().getImage(90), IconPainter.offsetX + 40, IconPainter.offsetY + 102, 0);
                        this.choiceOne.x = IconPainter.offsetX + 45;
                        this.choiceOne.y = IconPainter.offsetY + 107;
                        this.choiceOne.setBounds(195, 30);
                        this.choiceOne.color = -2560;
                        this.choiceOne.fontStyle = -2560;
                        this.choiceOne.setText(GameText.tutorialSkillTap);
                        this.choiceOne.drawWithChildren(g, 0, 0);
                        break;
                    }
                } else {
                    if (GameMain.langIndex != 2) {
                        g.drawImage(ResourceManager.getInstance().getImage(84), IconPainter.offsetX + 63, IconPainter.offsetY + 52, 0);
                    }
                    g.drawImage(ResourceManager.getInstance().getImage(iconFirst), IconPainter.offsetX + 31, IconPainter.offsetY + 92, 0);
                    g.drawImage(ResourceManager.getInstance().getImage(88), IconPainter.offsetX + 72, IconPainter.offsetY + 97, 0);
                    this.titleLabel.color = -2560;
                    this.titleLabel.fontStyle = -2560;
                    this.titleLabel.setText(GameText.tutorialBattlePreview);
                    this.titleLabel.drawWithChildren(g, 0, 0);
                    // Step 0 places four labels in two columns, two at offsetX+365 and two at
                    // offsetX+233, each 65 by 30. The rows are about 50 and 44 pixels apart.
                    this.choiceOne.x = IconPainter.offsetX + 365;
                    this.choiceOne.y = IconPainter.offsetY + 107;
                    this.choiceOne.setBounds(65, 30);
                    this.choiceOne.color = -2560;
                    this.choiceOne.fontStyle = -2560;
                    this.choiceOne.setText(GameText.tutorialWeaponInfo);
                    this.choiceOne.drawWithChildren(g, 0, 0);
                    this.choiceTwo.x = IconPainter.offsetX + 365;
                    this.choiceTwo.y = IconPainter.offsetY + 157;
                    this.choiceTwo.setBounds(65, 30);
                    this.choiceTwo.color = -2560;
                    this.choiceTwo.fontStyle = -2560;
                    this.choiceTwo.setText(GameText.tutorialEquippedWeapon);
                    this.choiceTwo.drawWithChildren(g, 0, 0);
                    this.choiceThree.x = IconPainter.offsetX + 233;
                    this.choiceThree.y = IconPainter.offsetY + 203;
                    this.choiceThree.setBounds(65, 30);
                    this.choiceThree.color = -2560;
                    this.choiceThree.fontStyle = -2560;
                    this.choiceThree.setText(GameText.tutorialCharacterStatus);
                    this.choiceThree.drawWithChildren(g, 0, 0);
                    this.choiceFour.x = IconPainter.offsetX + 233;
                    this.choiceFour.y = IconPainter.offsetY + 247;
                    this.choiceFour.setBounds(65, 30);
                    this.choiceFour.color = -2560;
                    this.choiceFour.fontStyle = -2560;
                    this.choiceFour.setText(GameText.tutorialCharacterSkill);
                    this.choiceFour.drawWithChildren(g, 0, 0);
                    break;
                }
                break;
            case 3:
                // Stage 3 is a single step whose three tab labels share y = offsetY + 120 and size
                // 40 by 20; only x differs.
                if (step == 0) {
                    if (GameMain.langIndex != 2) {
                        g.drawImage(ResourceManager.getInstance().getImage(84), IconPainter.offsetX + 63, IconPainter.offsetY + 52, 0);
                    }
                    g.drawImage(ResourceManager.getInstance().getImage(iconSecond), IconPainter.offsetX + 31, IconPainter.offsetY + 92, 0);
                    g.drawImage(ResourceManager.getInstance().getImage(91), IconPainter.offsetX + 57, IconPainter.offsetY + 94, 0);
                    this.titleLabel.color = -2560;
                    this.titleLabel.fontStyle = -2560;
                    this.titleLabel.setText(GameText.tutorialSkillDescription);
                    this.titleLabel.drawWithChildren(g, 0, 0);
                    this.choiceOne.x = IconPainter.offsetX + 108;
                    this.choiceOne.y = IconPainter.offsetY + 120;
                    this.choiceOne.setBounds(40, 20);
                    this.choiceOne.color = -2560;
                    this.choiceOne.fontStyle = -2560;
                    this.choiceOne.setText(GameText.tutorialItemTab);
                    this.choiceOne.drawWithChildren(g, 0, 0);
                    this.choiceTwo.x = IconPainter.offsetX + 245;
                    this.choiceTwo.y = IconPainter.offsetY + 120;
                    this.choiceTwo.setBounds(40, 20);
                    this.choiceTwo.color = -2560;
                    this.choiceTwo.fontStyle = -2560;
                    this.choiceTwo.setText(GameText.tutorialSkillTab);
                    this.choiceTwo.drawWithChildren(g, 0, 0);
                    this.choiceThree.x = IconPainter.offsetX + 355;
                    this.choiceThree.y = IconPainter.offsetY + 120;
                    this.choiceThree.setBounds(40, 20);
                    this.choiceThree.color = -2560;
                    this.choiceThree.fontStyle = -2560;
                    this.choiceThree.setText(GameText.tutorialStatusTab);
                    this.choiceThree.drawWithChildren(g, 0, 0);
                    this.choiceFour.x = IconPainter.offsetX + 130;
                    this.choiceFour.y = IconPainter.offsetY + 243;
                    this.choiceFour.setBounds(70, 30);
                    this.choiceFour.color = -2560;
                    this.choiceFour.fontStyle = -2560;
                    this.choiceFour.setText(GameText.tutorialSwitchCharacterTitle);
                    this.choiceFour.drawWithChildren(g, 0, 0);
                    break;
                }
                break;
            case 4:
                // The nested checks resolve to one branch per step 0 to 4, matching stepLimits[4]
                // = 5. For example, step 2 goes through step != 0 and step != 1 to the else that
                // draws iconSixth.
                if (step != 0) {
                    if (step != 1) {
                        if (step != 2) {
                            if (step != 3) {
                                if (step == 4) {
                                    if (GameMain.langIndex != 2) {
                                        g.drawImage(ResourceManager.getInstance().getImage(84), IconPainter.offsetX + 63, IconPainter.offsetY + 52, 0);
                                    }
                                    g.drawImage(ResourceManager.getInstance().getImage(iconFirst), IconPainter.offsetX + 31, IconPainter.offsetY + 92, 0);
                                    this.titleLabel.color = -2560;
                                    this.titleLabel.fontStyle = -2560;
                                    this.titleLabel.setText(GameText.tutorialFight);
                                    this.titleLabel.drawWithChildren(g, 0, 0);
                                    break;
                                }
                            } else {
                                if (GameMain.langIndex != 2) {
                                    g.drawImage(ResourceManager.getInstance().getImage(84), IconPainter.offsetX + 63, IconPainter.offsetY + 52, 0);
                                }
                                g.drawImage(ResourceManager.getInstance().getImage(iconFourth), IconPainter.offsetX + 31, IconPainter.offsetY + 92, 0);
                                this.titleLabel.color = -2560;
                                this.titleLabel.fontStyle = -2560;
                                this.titleLabel.setText(GameText.tutorialAttackRange);
                                this.titleLabel.drawWithChildren(g, 0, 0);
                                break;
                            }
                        } else {
                            if (GameMain.langIndex != 2) {
                                g.drawImage(ResourceManager.getInstance().getImage(84), IconPainter.offsetX + 63, IconPainter.offsetY + 52, 0);
                            }
                            g.drawImage(ResourceManager.getInstance().getImage(iconSixth), IconPainter.offsetX + 31, IconPainter.offsetY + 92, 0);
                            this.titleLabel.color = -2560;
                            this.titleLabel.fontStyle = -2560;
                            this.titleLabel.setText(GameText.tutorialActionMenu);
                            this.titleLabel.drawWithChildren(g, 0, 0);
                            break;
                        }
                    } else {
                        // Step 1 is the one stage 4 step with no title box and no image 84; it
                        // uses overlay image 92 and two choice labels instead.
                        g.drawImage(ResourceManager.getInstance().getImage(iconFourth), IconPainter.offsetX + 31, IconPainter.offsetY + 92, 0);
                        g.drawImage(ResourceManager.getInstance().getImage(92), IconPainter.offsetX + 78, IconPainter.offsetY + 100, 0);
                        this.choiceOne.x = IconPainter.offsetX + 250;
                        this.choiceOne.y = IconPainter.offsetY + 170;
                        this.choiceOne.setBounds(185, 25);
                        this.choiceOne.color = -2560;
                        this.choiceOne.fontStyle = -2560;
                        this.choiceOne.setText(GameText.tutorialClickToMove);
                        this.choiceOne.drawWithChildren(g, 0, 0);
                        this.choiceTwo.x = IconPainter.offsetX + 250;
                        this.choiceTwo.y = IconPainter.offsetY + 258;
                        this.choiceTwo.setBounds(185, 25);
                        this.choiceTwo.color = -2560;
                        this.choiceTwo.fontStyle = -2560;
                        this.choiceTwo.setText(GameText.tutorialDragMap);
                        this.choiceTwo.drawWithChildren(g, 0, 0);
                        break;
                    }
                } else {
                    if (GameMain.langIndex != 2) {
                        g.drawImage(ResourceManager.getInstance().getImage(84), IconPainter.offsetX + 63, IconPainter.offsetY + 52, 0);
                    }
                    g.drawImage(ResourceManager.getInstance().getImage(iconFourth), IconPainter.offsetX + 31, IconPainter.offsetY + 92, 0);
                    this.titleLabel.color = -2560;
                    this.titleLabel.fontStyle = -2560;
                    this.titleLabel.setText(GameText.tutorialMoveIntro);
                    this.titleLabel.drawWithChildren(g, 0, 0);
                    break;
                }
                break;
            case 5:
                // Stage 5 steps 0, 1 and 2 draw iconFourth, iconFifth and iconSixth in turn, each
                // under a title only.
                if (step != 0) {
                    if (step != 1) {
                        if (step == 2) {
                            if (GameMain.langIndex != 2) {
                                g.drawImage(ResourceManager.getInstance().getImage(84), IconPainter.offsetX + 63, IconPainter.offsetY + 52, 0);
                            }
                            g.drawImage(ResourceManager.getInstance().getImage(iconSixth), IconPainter.offsetX + 31, IconPainter.offsetY + 92, 0);
                            this.titleLabel.color = -2560;
                            this.titleLabel.fontStyle = -2560;
                            this.titleLabel.setText(GameText.tutorialCrosshairRelease);
                            this.titleLabel.drawWithChildren(g, 0, 0);
                            break;
                        }
                    } else {
                        if (GameMain.langIndex != 2) {
                            g.drawImage(ResourceManager.getInstance().getImage(84), IconPainter.offsetX + 63, IconPainter.offsetY + 52, 0);
                        }
                        g.drawImage(ResourceManager.getInstance().getImage(iconFifth), IconPainter.offsetX + 31, IconPainter.offsetY + 92, 0);
                        this.titleLabel.color = -2560;
                        this.titleLabel.fontStyle = -2560;
                        this.titleLabel.setText(GameText.tutorialCrosshairMove);
                        this.titleLabel.drawWithChildren(g, 0, 0);
                        break;
                    }
                } else {
                    if (GameMain.langIndex != 2) {
                        g.drawImage(ResourceManager.getInstance().getImage(84), IconPainter.offsetX + 63, IconPainter.offsetY + 52, 0);
                    }
                    g.drawImage(ResourceManager.getInstance().getImage(iconFourth), IconPainter.offsetX + 31, IconPainter.offsetY + 92, 0);
                    this.titleLabel.color = -2560;
                    this.titleLabel.fontStyle = -2560;
                    this.titleLabel.setText(GameText.tutorialCrosshairHold);
                    this.titleLabel.drawWithChildren(g, 0, 0);
                    break;
                }
                break;
        }
        // The viewport is drawn after the tutorial content and before the exit button, so the
        // button ends up on top of it.
        GameLoop.drawViewport(g);
        exitButton.draw(g);
        // Advances the blink cycle once per paint; with four states and a threshold of 1, the
        // second arrow sprite is on for paints 0 and 1 and off for 2 and 3.
        blinkCounter = (blinkCounter + 1) % 4;
    }

    @Override
    public GameLoop nextState() throws IOException {
        // Each language gets its own six image ids; for example, langIndex 1 gives iconFourth =
        // 102. This must run before loading, because the loads and unloads below use these fields.
        switch (GameMain.langIndex) {
            case 0:
                iconFirst = 93;
                iconSecond = 94;
                iconThird = 95;
                iconFourth = 96;
                iconFifth = 97;
                iconSixth = 98;
                break;
            case 1:
                iconFirst = 99;
                iconSecond = 100;
                iconThird = 101;
                iconFourth = 102;
                iconFifth = 103;
                iconSixth = 104;
                break;
            case 2:
                iconFirst = 105;
                iconSecond = 106;
                iconThird = 107;
                iconFourth = 108;
                iconFifth = 109;
                iconSixth = 110;
                break;
        }

        if (useStepList) {
            // Step-list mode can move to any stage, so every tutorial image is loaded (the switch
            // below then finds its images already there).
            ResourceManager.getInstance().loadImage(84, null);
            ResourceManager.getInstance().loadImage(85, null);
            ResourceManager.getInstance().loadImage(86, null);
            ResourceManager.getInstance().loadImage(87, null);
            ResourceManager.getInstance().loadImage(88, null);
            ResourceManager.getInstance().loadImage(89, null);
            ResourceManager.getInstance().loadImage(90, null);
            ResourceManager.getInstance().loadImage(91, null);
            ResourceManager.getInstance().loadImage(92, null);
            ResourceManager.getInstance().loadImage(iconFirst, null);
            ResourceManager.getInstance().loadImage(iconSecond, null);
            ResourceManager.getInstance().loadImage(iconThird, null);
            ResourceManager.getInstance().loadImage(iconFourth, null);
            ResourceManager.getInstance().loadImage(iconFifth, null);
            ResourceManager.getInstance().loadImage(iconSixth, null);
        }
        // In stage mode the stage never changes after construction, since onPointerCancel only
        // moves step. Loading just the images this stage draws is therefore enough for every step
        // of it.
        switch (stage) {
            case 0:
                ResourceManager.getInstance().loadImage(84, null);
                ResourceManager.getInstance().loadImage(iconFirst, null);
                ResourceManager.getInstance().loadImage(85, null);
                ResourceManager.getInstance().loadImage(86, null);
                break;
            case 1:
                ResourceManager.getInstance().loadImage(84, null);
                ResourceManager.getInstance().loadImage(iconThird, null);
                ResourceManager.getInstance().loadImage(87, null);
                break;
            case 2:
                ResourceManager.getInstance().loadImage(84, null);
                ResourceManager.getInstance().loadImage(iconFirst, null);
                ResourceManager.getInstance().loadImage(88, null);
                ResourceManager.getInstance().loadImage(89, null);
                ResourceManager.getInstance().loadImage(90, null);
                break;
            case 3:
                ResourceManager.getInstance().loadImage(84, null);
                ResourceManager.getInstance().loadImage(iconSecond, null);
                ResourceManager.getInstance().loadImage(91, null);
                break;
            // Stage 4 also loads iconFirst because step 4 draws it, and iconSixth because step 2
            // draws it.
            case 4:
                ResourceManager.getInstance().loadImage(84, null);
                ResourceManager.getInstance().loadImage(iconFourth, null);
                ResourceManager.getInstance().loadImage(92, null);
                ResourceManager.getInstance().loadImage(iconSixth, null);

                ResourceManager.getInstance().loadImage(iconFirst, null);
                break;
            case 5:
                ResourceManager.getInstance().loadImage(84, null);
                ResourceManager.getInstance().loadImage(iconFourth, null);
                ResourceManager.getInstance().loadImage(iconFifth, null);
                ResourceManager.getInstance().loadImage(iconSixth, null);
                break;
        }

        // Blocks here until exit. Each pass updates the five text boxes, checks finished, then
        // ticks with a value of 60, so exit is noticed on the first pass after finished is set.
        while (true) {
            if (titleLabel != null) {
                titleLabel.update();
            }
            if (choiceOne != null) {
                choiceOne.update();
            }
            if (choiceTwo != null) {
                choiceTwo.update();
            }
            if (choiceThree != null) {
                choiceThree.update();
            }
            if (choiceFour != null) {
                choiceFour.update();
            }

            if (this.finished) {
                // Puts back the size 14 font that other screens use, replacing the size 12 font
                // set by the constructor.
                GameLoop.textFont = TextStyle.createWithSize(14);

                // Unloads all fifteen tutorial images in either mode, including ones a stage-mode
                // run never loaded.
                ResourceManager.getInstance().unloadImage(84);
                ResourceManager.getInstance().unloadImage(85);
                ResourceManager.getInstance().unloadImage(86);
                ResourceManager.getInstance().unloadImage(87);
                ResourceManager.getInstance().unloadImage(88);
                ResourceManager.getInstance().unloadImage(89);
                ResourceManager.getInstance().unloadImage(90);
                ResourceManager.getInstance().unloadImage(91);
                ResourceManager.getInstance().unloadImage(92);
                ResourceManager.getInstance().unloadImage(iconFirst);
                ResourceManager.getInstance().unloadImage(iconSecond);
                ResourceManager.getInstance().unloadImage(iconThird);
                ResourceManager.getInstance().unloadImage(iconFourth);
                ResourceManager.getInstance().unloadImage(iconFifth);
                ResourceManager.getInstance().unloadImage(iconSixth);

                // Returns null instead of another GameLoop state once the tutorial ends.
                return null;
            }

            GameLoop.tick(60L);
        }
    }

    // Maps the current entry of the step list to a stage and a step within it.
    public void applyStep() {
        // Returns when no list is set, which is the case in stage mode. Otherwise stepIndex must
        // be a valid index into the list; the constructor starts it at 0 and onPointerCancel keeps
        // it in range.
        int[] steps = this.stepList;
        if (steps == null) {
            return;
        }
        // A flat number is the first flat number of its stage plus the step, with stage starts 0,
        // 2, 3, 6, 7 and 12 taken from stepLimits. For example, 9 gives stage 4, step 9 - 7 = 2.
        // Any number outside 0..14 leaves stage and step as they were.
        switch (steps[stepIndex]) {
            case 0:
                stage = 0;
                step = 0;
                return;
            case 1:
                stage = 0;
                step = 1;
                return;
            case 2:
                stage = 1;
                step = 0;
                return;
            case 3:
                stage = 2;
                step = 0;
                return;
            case 4:
                stage = 2;
                step = 1;
                return;
            case 5:
                stage = 2;
                step = 2;
                return;
            case 6:
                stage = 3;
                step = 0;
                return;
            case 7:
                stage = 4;
                step = 0;
                return;
            case 8:
                stage = 4;
                step = 1;
                return;
            case 9:
                stage = 4;
                step = 2;
                return;
            case 10:
                stage = 4;
                step = 3;
                return;
            case 11:
                stage = 4;
                step = 4;
                return;
            case 12:
                stage = 5;
                step = 0;
                return;
            case 13:
                stage = 5;
                step = 1;
                return;
            case 14:
                stage = 5;
                step = 2;
                return;
            default:
                return;
        }
    }

    @Override
    public void onPointerCancel(int x, int y) {
        // Exit is checked first and returns at once, so it neither moves the page nor reapplies
        // the step list.
        if (exitButton.contains(x, y)) {
            finished = true;
            return;
        }

        if (prevButton.contains(x, y)) {
            if (!useStepList) {
                // In stage mode paging never crosses into another stage; it stops at step 0 and at
                // stepLimits[stage] - 1.
                if (step > 0) {
                    this.step--;
                }
            } else if (stepIndex > 0) {
                stepIndex--;
            }
        } else if (nextButton.contains(x, y)) {
            if (!useStepList) {
                if (step < stepLimits[stage] - 1) {
                    this.step++;
                }
            } else if (stepIndex < stepList.length - 1) {
                stepIndex++;
            }
        }

        // Runs after every pointer event outside the exit area, including misses. Reapplying an
        // unchanged index just writes the same stage and step again.
        if (useStepList) {
            applyStep();
        }
    }
}
