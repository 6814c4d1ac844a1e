/*
 * Draws and advances the battle HUD and the end-of-battle results, chosen by
 * game.battleState.state. In states 1 and 4, paint shows the main panel, target counter, gold,
 * shields, timer, hero level and the hp, charge and exp bars. In state 3 it shows either a
 * row-by-row score tally (battleMode 1) or a text panel (battleMode 2), and update steps the
 * matching phase machine. The head of GameContext.instance.messages is drawn by drawMessage and
 * stepped by updateMessages; when a kind-2 item finishes, the rewards are written into cityState
 * and walletState and the game leaves through setGameState(11, 0). init must run before paint
 * because paint draws the images and textRenderer it loads, and release nulls them so a later init
 * reloads them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BattleScreen implements Scene {
   /**
    * Animation index handed to mainPanel while the active unit is in state 31.
    */
   public static int sideCounter = 0;
   private static byte zeroValue = 0;
   /**
    * Animation index used for the main panel when the active unit faces 1.
    */
   private static byte secondFrame = 1;
   public static byte thirdFrame = 2;
   public static byte fourthFrame = 3;
   private Background mainPanel;
   private Background battlePanel;
   private Background textPanel;
   private int textIndex = 0;
   private Image arrowImage;
   private TextRenderer textRenderer;
   /**
    * Set by update each frame; when false, paint clips to the top half of the screen and stops
    * before the timer, level and bars.
    */
   public boolean fullView = true;
   /**
    * Starts at -1 so the first paint of any level of zero or more counts as a change and starts
    * the level shake.
    */
   private int lastLevel = -1;
   private boolean playerFlashing = false;
   private byte playerFrame = 0;
   /**
    * Per-paint x,y nudges for the level-number shake; three rows make the shake last three paints,
    * and row 0 also swaps the digits to Effect.frames[5].
    */
   private byte[][] playerOffsets = new byte[][]{{-4, -4}, {0, 0}, {0, 1}};
   /**
    * Starts at -1 so the first positive targetId seen counts as a change and starts the target
    * shake.
    */
   private int lastTargetId = -1;
   private boolean targetFlashing = false;
   private byte targetFrame = 0;
   /**
    * Same three-paint shake table as playerOffsets, but with a smaller first jump of (-3,-3) for
    * the target counter.
    */
   private byte[][] targetOffsets = new byte[][]{{-3, -3}, {0, 0}, {0, 1}};
   private Image barImage;
   /**
    * Selects the plain (0) or lit (1) charge strip; forced to 0 while the charge is below full.
    */
   private byte pulseState = 1;
   /**
    * Time of the last pulse toggle; compared with the clock in paint to pace the full-charge
    * pulse.
    */
   private long lastPulseTime = System.currentTimeMillis();
   public static Image sharedIcon;
   private Image backgroundImage;
   private Image coinImage;
   private Image shieldImage;
   /**
    * Toggled every 500 ms in paint so the timer colon blinks.
    */
   private boolean colonVisible = true;
   private long lastBlinkTime = System.currentTimeMillis();
   /**
    * Step of the results sequence. In mode 1: 0 gathers scores, 1 to 9 reveal one more row each,
    * 10 queues the reward message, and 11 or 12 run messages. In mode 2 it runs 0 to 3.
    */
   private byte phase = 0;
   /**
    * Counts updates within a phase; a phase advances on the 13th update, when the count exceeds
    * 12.
    */
   private int phaseTicks = 0;
   /**
    * Index 0 is the title; row i from 1 to 7 shows scoreValues[i - 1]. Row 8 has an empty label
    * and is drawn as the arrow image followed by the total in scoreValues[7].
    */
   private String[] scoreLabels = new String[]{"战役评价", "击破主将", "击破武将", "击破敌兵", "占领据点", "占领军粮库", "最高连击", "全面击破", ""};
   private String[] scoreUnits = new String[]{"", "名", "名", "名", "座", "座", "次", "", ""};
   /**
    * Slots 0 to 5 hold the counts, slot 6 holds 1 or 0 for whether the hero is alive, and slot 7
    * holds the total score.
    */
   private int[] scoreValues = new int[8];
   public String[] tutorialTexts = new String[]{"战役开始！转为操作蔡文姬和典韦！", "请跟随箭头方向移动！", "敌人出现！全灭敌军之后才可继续前进！", "5键攻击，9键切换主角，可选择蔡文姬或典韦", "使用不同的攻击键可以运用不同的连招", "0键使用乱舞攻击", "注意！右下角倒计时归0后战役结束！", "左键进入系统菜单，右键查看人物属性", "在系统菜单中可关闭教学提示", "在系统菜单中可退出战役"};
   private GameScreen game;
   /**
    * First table row; each row is placed at y = 100 + 20 * (row - firstRow), so with 1 row 1 sits
    * at y 100 and row 7 at y 220.
    */
   private int firstRow = 1;
   /**
    * Cycles through 0 to 20, one step per HUD paint, and wraps to 0 on the 21st paint.
    */
   private int blinkCounter = 0;
   /** two HUD images a map, used while GameContext.hudEnabled is set */
   public Image[] hudImages = new Image[0];

   public BattleScreen(GameScreen game) {
      this.game = game;
   }

   /**
    * Draws only the head of the message queue: the shared panel centred on screen, plus the
    * scrolling text while the item is in state 4. The clip is then reset to the full screen
    * whatever was drawn.
    */
   private static void drawMessage(Graphics graphics) {
      if(GameContext.instance.messages.size() > 0) {
         HudItem item = (HudItem)GameContext.instance.messages.elementAt(0);
         if(HudItem.panel != null) {
            HudItem.panel.draw(graphics, Display2.width >> 1, Display2.height >> 1);
         }

         if(item.state == 4) {
            int x = (Display2.width - item.scroller.width) / 2;
            // Centres the text in a 36 px strip whose top is at y 54 (130 - 76); e.g. a 16 px font
            // gives 54 + 10 = y 64.
            int y = 130 + (36 - item.scroller.font.getHeight()) / 2 - 76;
            item.scroller.draw(graphics, x, y, 0, 20);
         }
      }

      graphics.setClip(0, 0, Display2.width, Display2.height);
   }

   public final void paint(Graphics graphics) {
      switch(this.game.battleState.state) {
      case 1:
      case 4:
         // The message goes first so the main panel draws over it; because drawMessage resets the
         // clip, the half-view clip has to be set after it.
         drawMessage(graphics);
         if(!this.fullView) {
            graphics.setClip(0, 0, Display2.width, Display2.height >> 1);
         }

         this.mainPanel.draw(graphics, Display2.width >> 1, Display2.height >> 1);
         // The counter is drawn only for a positive targetId, and BattleStats.resetTarget is
         // called after each draw.
         if(BattleStats.targetId > 0) {
            int targetX = Layout.targetX;
            int targetY = Layout.targetY;
            graphics.drawImage(this.backgroundImage, targetX, targetY, Graphics.RIGHT | Graphics.BOTTOM);
            Image digits = Effect.frames[4];
            // start a short shake when the shown number changes
            if(this.lastTargetId != BattleStats.targetId) {
               // The shake starts only when one is not already running, so a value that changes
               // mid-shake does not restart it. The frames step 0, 1, 2: frame 0 uses frames[5]
               // and offset (-3,-3), and frames 1 and 2 use the normal digits.
               if(!this.targetFlashing) {
                  this.targetFlashing = true;
                  this.targetFrame = 0;
               }
            }

            if(this.targetFlashing) {
               if(this.targetFrame == 0) {
                  digits = Effect.frames[5];
               } else {
                  digits = Effect.frames[4];
               }

               targetX += this.targetOffsets[this.targetFrame][0];
               targetY += this.targetOffsets[this.targetFrame][1];
               this.targetFrame++;
               if(this.targetFrame >= this.targetOffsets.length) {
                  this.targetFlashing = false;
               }
            }

            // The number is placed 65 px left of and 30 px above the background image's
            // bottom-right anchor.
            Effect.drawNumber(graphics, digits, BattleStats.targetId, targetX - 65, targetY - 30, 5);
            this.lastTargetId = BattleStats.targetId;
            BattleStats.resetTarget();
         }

         // Gold is hidden on difficulties 2 and 3.
         if(GameContext.difficulty != 3 && GameContext.difficulty != 2) {
            int digitCount;
            graphics.drawImage(this.coinImage, Display2.width - 10, 10, Graphics.TOP | Graphics.RIGHT);
            int offset = 0;
            // Digit count right-aligns the gold next to the coin; e.g. gold 250 gives 3 digits, so
            // x = width - 48 - 3 * digit width.
            if(GameContext.gold > 999) {
               digitCount = 4;
            } else if(GameContext.gold > 99) {
               digitCount = 3;
            } else if(GameContext.gold > 9) {
               digitCount = 2;
            } else {
               digitCount = 1;
            }

            this.textRenderer.draw(graphics, "" + GameContext.gold, Display2.width - 10 - 38 - digitCount * this.textRenderer.getDigitWidth(), 12);
         }

         graphics.drawImage(this.shieldImage, 10, 10, Graphics.TOP | Graphics.LEFT);
         // The shield count starts 5 px right of the icon's right edge plus an 8 px lead: 18 +
         // icon width + 5.
         Effect.drawNumber(graphics, Effect.frames[4], GameContext.shields, 18 + this.shieldImage.getWidth() + 5, 13, 5);
         if(this.blinkCounter < 20) {
            ++this.blinkCounter;
         } else {
            this.blinkCounter = 0;
         }

         // In half view the timer, level and bars are left out entirely.
         if(!this.fullView) {
            return;
         }

         int timerY = Layout.timerY;
         // timeLeft is in seconds; e.g. 125 gives minutes 2 and seconds 5, shown as "2:05", or "2
         // 05" on the blink-off half second.
         int minutes = GameContext.timeLeft / 60;
         int seconds = GameContext.timeLeft % 60;
         if((int)(System.currentTimeMillis() - this.lastBlinkTime) >= 500) {
            this.lastBlinkTime = System.currentTimeMillis();
            this.colonVisible = !this.colonVisible;
         }

         String timeText = minutes + (this.colonVisible?":":" ") + (seconds > 9?seconds + "":"0" + seconds);
         Effect.drawText(graphics, Effect.frames[6], timeText, 180, timerY, Display2.textColor);
         Decoration unit = this.game.battleState.getActiveUnit();
         int unitLevel = unit.level;
         int heroX = 25;
         int heroY = Layout.heroBarY;
         Image heroDigits = Effect.frames[4];
         // Same shake as the target counter, driven by changes in the active unit's level and
         // using playerOffsets.
         if(this.lastLevel != unitLevel) {
            if(!this.playerFlashing) {
               this.playerFlashing = true;
               this.playerFrame = 0;
            }
         }

         if(this.playerFlashing) {
            if(this.playerFrame == 0) {
               heroDigits = Effect.frames[5];
            } else {
               heroDigits = Effect.frames[4];
            }

            // x is rebuilt from 25 on each frame, while y is offset from the layout value, so the
            // nudges never accumulate.
            heroX = 25 + this.playerOffsets[this.playerFrame][0];
            heroY += this.playerOffsets[this.playerFrame][1];
            this.playerFrame++;
            if(this.playerFrame >= this.playerOffsets.length) {
               this.playerFlashing = false;
            }
         }

         Effect.drawNumber(graphics, heroDigits, unitLevel, heroX, heroY, 5);
         this.lastLevel = unitLevel;
         int hpY = Layout.hpBarY;
         int chargeY = Layout.chargeBarY;
         int expY = Layout.expBarY;
         Decoration active = this.game.battleState.getActiveUnit();
         // The hp bar reveals part of barImage through a clip; e.g. hp 150 of 300 gives 150 * 80 /
         // 300 = 40 px of the 80 px bar.
         graphics.setClip(80, hpY, active.hp * 80 / active.getMaxHp(), 6);
         graphics.drawImage(this.barImage, 80, hpY, 0);
         // Charge runs from 0 to 10000 and maps to 0 to 66 px; e.g. 5000 gives 33 px.
         int chargeWidth = active.charge * 66 / 10000;
         // a full charge bar pulses
         if(active.charge < 10000) {
            this.pulseState = 0;
         } else {
            int elapsed = (int)(System.currentTimeMillis() - this.lastPulseTime);
            // The pulse toggles every 100 ms when the charge is exactly 10000 and every 200 ms
            // when it is above that.
            if(elapsed >= (active.charge == 10000?100:200)) {
               byte nextState;
               if(this.pulseState == 0) {
                  nextState = 1;
               } else {
                  nextState = 0;
               }

               this.pulseState = nextState;
               this.lastPulseTime = System.currentTimeMillis();
            }
         }

         graphics.setClip(78, chargeY, chargeWidth, 4);
         // The bar image holds the bar art in rows; pulseState 0 or 1 shifts the source up by 0
         // or 4 pixels to pick the plain or lit charge strip.
         graphics.drawImage(this.barImage, 78, chargeY - 6 - (this.pulseState << 2), 0);
         // The exp bar is 70 px by 2 px, and its source is shifted up 14 px to expose the exp
         // strip; e.g. exp 30 of 120 gives 2100 / 120 = 17 px after integer division.
         graphics.setClip(82, expY, active.exp * 70 / active.getMaxExp(), 2);
         graphics.drawImage(this.barImage, 82, expY - 6 - 8, 0);
         // Restores the full-screen clip so later drawing is not cut to the last bar.
         graphics.setClip(0, 0, Display2.width, Display2.height);
         return;
      // State 2 and any unlisted state draw nothing.
      case 2:
      default:
         return;
      case 3:
         // Mode 1 is the tally screen with the battle panel; mode 2, below, only shows the text
         // panel.
         if(GameContext.battleMode == 1) {
            if(this.battlePanel != null) {
               this.battlePanel.draw(graphics, Layout.panelX, Layout.panelY);
            }

            int row;
            int valueX;
            graphics.setColor(0);
            // Phase p shows the title and rows firstRow to p - 1, so each phase reveals one more
            // row; phase 1 shows the title alone.
            switch(this.phase) {
            case 0:
            default:
               break;
            case 1:
               this.textRenderer.draw(graphics, this.scoreLabels[0], 91, 0 + 48);
               break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
               this.textRenderer.draw(graphics, this.scoreLabels[0], 91, 0 + 48);

               for(row = this.firstRow; row < this.phase; ++row) {
                  this.textRenderer.draw(graphics, this.scoreLabels[row], 58, 0 + 100 + 20 * (row - this.firstRow));
                  // The value sits 16 px left of a point 20 px past the label; e.g. a 4-character
                  // label with 12 px characters gives valueX 126, so the value is drawn at x 110.
                  // Units always go at x 164.
                  valueX = 58 + this.scoreLabels[row].length() * this.textRenderer.getCharWidth() + 20;
                  // Row 7 shows the hero-alive flag from scoreValues[6] as 否 when it is 0 and 是
                  // otherwise.
                  if(row == 7) {
                     if(this.scoreValues[row - 1] == 0) {
                        this.textRenderer.draw(graphics, "否", valueX - 16, 0 + 100 + 20 * (row - this.firstRow));
                     } else {
                        this.textRenderer.draw(graphics, "是", valueX - 16, 0 + 100 + 20 * (row - this.firstRow));
                     }
                  } else {
                     this.textRenderer.draw(graphics, "" + this.scoreValues[row - 1], valueX - 16, 0 + 100 + 20 * (row - this.firstRow));
                  }

                  this.textRenderer.draw(graphics, this.scoreUnits[row], 164, 0 + 100 + 20 * (row - this.firstRow));
               }
               break;
            // Phase 9 reaches row 8, the total, which is drawn as the arrow at (45, 256) with the
            // number to its right.
            case 9:
               this.textRenderer.draw(graphics, this.scoreLabels[0], 91, 0 + 48);

               for(row = this.firstRow; row < this.phase; ++row) {
                  if(row != 8) {
                     this.textRenderer.draw(graphics, this.scoreLabels[row], 58, 0 + 100 + 20 * (row - this.firstRow));
                     valueX = 58 + this.scoreLabels[row].length() * this.textRenderer.getCharWidth() + 20;
                     if(row == 7) {
                        if(this.scoreValues[row - 1] == 0) {
                           this.textRenderer.draw(graphics, "否", valueX - 16, 0 + 100 + 20 * (row - this.firstRow));
                        } else {
                           this.textRenderer.draw(graphics, "是", valueX - 16, 0 + 100 + 20 * (row - this.firstRow));
                        }
                     } else {
                        this.textRenderer.draw(graphics, "" + this.scoreValues[row - 1], valueX - 16, 0 + 100 + 20 * (row - this.firstRow));
                     }

                     this.textRenderer.draw(graphics, this.scoreUnits[row], 164, 0 + 100 + 20 * (row - this.firstRow));
                  } else {
                     graphics.drawImage(this.arrowImage, 45, 0 + 256, Graphics.TOP | Graphics.LEFT);
                     this.textRenderer.draw(graphics, "" + this.scoreValues[row - 1], 45 + this.arrowImage.getWidth() + 10, 0 + 256);
                  }
               }
               break;
            // Draws rows up to the end of scoreLabels; with nine labels this is the same set of
            // rows as phase 9.
            case 10:
               this.textRenderer.draw(graphics, this.scoreLabels[0], 91, 0 + 48);

               for(row = this.firstRow; row < this.scoreLabels.length; ++row) {
                  if(row != 8) {
                     this.textRenderer.draw(graphics, this.scoreLabels[row], 58, 0 + 100 + 20 * (row - this.firstRow));
                     valueX = 58 + this.scoreLabels[row].length() * this.textRenderer.getCharWidth() + 20;
                     if(row == 7) {
                        if(this.scoreValues[row - 1] == 0) {
                           this.textRenderer.draw(graphics, "否", valueX - 16, 0 + 100 + 20 * (row - this.firstRow));
                        } else {
                           this.textRenderer.draw(graphics, "是", valueX - 16, 0 + 100 + 20 * (row - this.firstRow));
                        }
                     } else {
                        this.textRenderer.draw(graphics, "" + this.scoreValues[row - 1], valueX - 16, 0 + 100 + 20 * (row - this.firstRow));
                     }

                     this.textRenderer.draw(graphics, this.scoreUnits[row], 164, 0 + 100 + 20 * (row - this.firstRow));
                  } else {
                     graphics.drawImage(this.arrowImage, 45, 0 + 256, Graphics.TOP | Graphics.LEFT);
                     this.textRenderer.draw(graphics, "" + this.scoreValues[row - 1], 45 + this.arrowImage.getWidth() + 10, 0 + 256);
                  }
               }
               break;
            case 11:
            case 12:
               this.textRenderer.draw(graphics, this.scoreLabels[0], 91, 0 + 48);

               for(row = this.firstRow; row < this.scoreLabels.length; ++row) {
                  if(row != 8) {
                     this.textRenderer.draw(graphics, this.scoreLabels[row], 58, 0 + 100 + 20 * (row - this.firstRow));
                     valueX = 58 + this.scoreLabels[row].length() * this.textRenderer.getCharWidth() + 20;
                     if(row == 7) {
                        if(this.scoreValues[row - 1] == 0) {
                           this.textRenderer.draw(graphics, "否", valueX - 16, 0 + 100 + 20 * (row - this.firstRow));
                        } else {
                           this.textRenderer.draw(graphics, "是", valueX - 16, 0 + 100 + 20 * (row - this.firstRow));
                        }
                     } else {
                        this.textRenderer.draw(graphics, "" + this.scoreValues[row - 1], valueX - 16, 0 + 100 + 20 * (row - this.firstRow));
                     }

                     this.textRenderer.draw(graphics, this.scoreUnits[row], 164, 0 + 100 + 20 * (row - this.firstRow));
                  } else {
                     graphics.drawImage(this.arrowImage, 45, 0 + 256, Graphics.TOP | Graphics.LEFT);
                     this.textRenderer.draw(graphics, "" + this.scoreValues[row - 1], 45 + this.arrowImage.getWidth() + 10, 0 + 256);
                  }
               }

               // In phases 11 and 12 the reward message is drawn over the finished table.
               drawMessage(graphics);
            }

            return;
         }

         // Mode 2 draws the text panel and, only in phase 3, the message queue on top of it.
         if(this.textPanel != null) {
            this.textPanel.draw(graphics, Layout.panelX, Layout.panelY);
         }

         if(this.phase == 3) {
            drawMessage(graphics);
         }
      }

   }

   /**
    * Mirrors paint: state 1 runs the live HUD logic, state 3 runs the results phases, and other
    * states do nothing.
    */
   public final void update() {
      switch(this.game.battleState.state) {
      case 1:
         Decoration unit = this.game.battleState.getActiveUnit();
         // Switches to half view when the unit's screen y is within 30 px of the bottom; e.g. on a
         // 320 px screen, a y of 300 exceeds 290.
         if(unit.baseY - unit.offsetY > Display2.height - 30) {
            this.fullView = false;
         } else {
            this.fullView = true;
         }

         if(this.mainPanel != null) {
            // The transition flag is consumed once here: it is cleared, the state moves to 3 and
            // phase restarts at 0.
            if(this.game.battleState.transition) {
               this.game.battleState.transition = false;
               this.game.battleState.state = 3;
               this.phase = 0;
               // Difficulties 2 and 3 use the mode-2 text panel; the others use the mode-1 tally,
               // which needs both the battle panel and the arrow image. Each panel is loaded only
               // when missing and kept until release.
               if(GameContext.difficulty == 2 || GameContext.difficulty == 3) {
                  GameContext.battleMode = 2;
                  if(this.textPanel == null) {
                     this.textPanel = new Background("/UI_text", false);
                  }

                  // textIndex is 0 when any main general was killed, and 2 otherwise.
                  if(Ornament.mainGeneralKills > 0) {
                     this.textIndex = 0;
                  } else {
                     Decoration general = GameContext.instance.units[GameContext.instance.activeIndex];
                     if(general.hp <= 0) {
                        this.textIndex = 2;
                     } else if(GameContext.timeLeft == 0) {
                        this.textIndex = 2;
                     } else {
                        this.textIndex = 2;
                     }
                  }
               } else {
                  if(this.battlePanel == null) {
                     this.battlePanel = new Background("/UI_battle", false);
                  }

                  if(this.arrowImage == null) {
                     this.arrowImage = ImageLoader.load("/u21");
                  }

                  GameContext.battleMode = 1;
               }

               // Clears the queue so the results start without leftover battle messages.
               GameContext.instance.messages.removeAllElements();
               return;
            }

            // In state 31 the panel gets animation sideCounter with argument 1; otherwise facing 0
            // or 1 picks animation 0 or secondFrame with argument -1.
            if(unit.getState() == 31) {
               this.mainPanel.setAnimation(sideCounter, 1);
            } else if(unit.facing == 0) {
               this.mainPanel.setAnimation(0, -1);
            } else if(this.game.battleState.getActiveUnit().facing == 1) {
               this.mainPanel.setAnimation(secondFrame, -1);
            }
         }

         // Messages keep advancing during live play as well.
         this.updateMessages();
         return;
      case 2:
      default:
         return;
      case 3:
         if(GameContext.battleMode == 1) {
            String rewardText;
            HudItem rewardMessage;
            switch(this.phase) {
            // Phase 0 waits until battlePanel exists; until then the phase stays at 0 and no
            // scores are gathered.
            case 0:
               if(this.battlePanel != null) {
                  this.battlePanel.setAnimation(0, 1);
                  this.phase = 1;
                  this.phaseTicks = 0;
                  this.scoreValues[0] = Ornament.mainGeneralKills;
                  this.scoreValues[1] = Ornament.generalKills;
                  this.scoreValues[2] = Ornament.soldierKills;
                  this.scoreValues[3] = GameContext.basesTaken;
                  this.scoreValues[4] = GameContext.granariesTaken;
                  this.scoreValues[5] = BattleStats.maxCombo;
                  int bonus = 0;
                  // Bonus by max combo: 200 or more gives 100, 100 or more gives 40, 50 or more gives
                  // 20, else 0.
                  if(BattleStats.maxCombo >= 200) {
                     bonus = 100;
                  } else if(BattleStats.maxCombo >= 100) {
                     bonus = 40;
                  } else if(BattleStats.maxCombo >= 50) {
                     bonus = 20;
                  }

                  this.scoreValues[6] = GameContext.isHeroAlive()?1:0;
                  // Total score sums weighted counts; e.g. 2 main generals, 3 generals, 10 soldiers, 1
                  // base, 1 granary, no bonus, hero alive, combo 0 gives 200+60+10+40+70+200 = 580.
                  this.scoreValues[7] = Ornament.mainGeneralKills * 100 + Ornament.generalKills * 20 + Ornament.soldierKills + GameContext.basesTaken * 40 + GameContext.granariesTaken * 70 + bonus + this.scoreValues[6] * 200 + GameContext.combo * 100;
                  // Difficulty 1 adds 500 to the total, and a city at stage 3 with unlocked set to
                  // 1 adds 2000 more.
                  if(GameContext.difficulty == 1) {
                     this.scoreValues[7] += 500;
                  }

                  if(this.game.cityState.stage == 3 && this.game.cityState.unlocked == 1) {
                     this.scoreValues[7] += 2000;
                  }
               }
               break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
               // Each of phases 1 to 9 lasts 13 updates, so going from phase 1 to phase 10 takes 9
               // * 13 = 117 updates.
               if(this.battlePanel != null) {
                  this.battlePanel.setAnimation(0, -1);
               }

               ++this.phaseTicks;
               if(this.phaseTicks > 12) {
                  this.phase++;
                  this.phaseTicks = 0;
               }
               break;
            case 10:
               if(this.battlePanel != null) {
                  this.battlePanel.setAnimation(0, -1);
               }

               // Jumps straight to 12 and queues a kind-2 reward message; when that message
               // finishes, updateMessages commits the rewards and leaves the battle.
               this.phase = 12;
               rewardText = "本战役共获得" + GameContext.rewardGold + "资金，" + GameContext.rewardGems + "强化宝石";
               rewardMessage = new HudItem(rewardText, 2);
               this.game.battleState.messages.addElement(rewardMessage);
               break;
            case 11:
            case 12:
               this.updateMessages();
            }

            return;
         }

         // Mode 2 plays the text animation textIndex until it finishes, then moves to the next
         // index and holds it for 13 updates. It then queues the reward message and, in phase 3,
         // runs the message queue.
         if(GameContext.battleMode == 2) {
            switch(this.phase) {
            case 0:
               this.textPanel.setAnimation(this.textIndex, 1);
               if(this.textPanel.isFinished()) {
                  this.phase = 1;
                  this.phaseTicks = 0;
                  this.textIndex++;
               }
               break;
            case 1:
               this.textPanel.setAnimation(this.textIndex, -1);
               ++this.phaseTicks;
               if(this.phaseTicks > 12) {
                  this.phase++;
                  this.phaseTicks = 0;
               }
               break;
            case 2:
               this.textPanel.setAnimation(this.textIndex, -1);
               this.phase = 3;
               String rewardLine = "本战役共获得" + GameContext.rewardGold + "资金，" + GameContext.rewardGems + "强化宝石";
               HudItem rewardItem = new HudItem(rewardLine, 2);
               this.game.battleState.messages.addElement(rewardItem);
               break;
            case 3:
               this.updateMessages();
            }
         }
      }
   }

   /**
    * Steps only the head item: state 3 plays the panel animation until it finishes, then loads the
    * text into the scroller and moves to 4. State 4 waits for the scroller to finish; state 5
    * plays its animation, then the item is marked done and reset to 3.
    */
   private void updateMessages() {
      if(GameContext.instance.messages.size() > 0) {
         HudItem item = (HudItem)GameContext.instance.messages.elementAt(0);
         if(!item.done) {
            if(item.state == 3) {
               HudItem.panel.setAnimation(item.state, 1);
               if(HudItem.panel.isFinished()) {
                  item.scroller.setText(item.text, Display2.font, 200, 30, 5);
                  item.state = 4;
               }
            } else if(item.state == 4) {
               HudItem.panel.setAnimation(item.state, -1);
               if(item.scroller.finished) {
                  item.state = 5;
               }
            } else if(item.state == 5) {
               HudItem.panel.setAnimation(item.state, 1);
               if(HudItem.panel.isFinished()) {
                  item.state = 3;
                  item.done = true;
               }
            }
         }

         // A finished item is removed in the same call and then acted on by kind.
         if(item.done) {
            GameContext.instance.messages.removeElementAt(0);
            // Kind 1 ends at phase 12, kind 2 commits the battle results, kind 3 may set the timer
            // to 10, and other kinds are only removed.
            switch(item.kind) {
            case 1:
               this.phase = 12;
               return;
            case 2:
               Decoration unit = this.game.battleState.getActiveUnit();
               // drop all items of type 13 before leaving the battle
               for(int i = 0; i < unit.items.size(); ++i) {
                  if(((Item2)unit.items.elementAt(i)).getType() == 13) {
                     unit.items.removeElementAt(i);
                     --i;
                  }
               }

               // Adds the total score from scoreValues[7], computed in phase 0 of the mode-1
               // tally, along with gold, gems, hero level, exp and position; the city state is
               // marked dirty before switching game state.
               this.game.cityState.addScore(this.scoreValues[7]);
               this.game.cityState.addGold(GameContext.rewardGold);
               this.game.walletState.setBalance(this.game.walletState.balance + GameContext.rewardGems);
               this.game.cityState.setHeroLevel(unit.level);
               this.game.cityState.setExp(unit.exp);
               this.game.cityState.setX(GameContext.rewardX);
               this.game.cityState.setY(GameContext.rewardY);
               GameScreen.battleCount = 1;
               this.game.cityState.setDirty(true);
               this.game.setGameState(11, 0);
               return;
            case 3:
               // Sets 10 seconds left only when the selected value matches the stage id at
               // selectedIndex.
               if(GameContext.selected == GameContext.stageIds[GameContext.selectedIndex]) {
                  GameContext.timeLeft = 10;
               }
               break;
            default:
               break;
            }
         }
      }

   }

   /**
    * Creates the main panel only once, starting with the animation for the active unit's facing.
    * barImage is reloaded on every call, while the other images and the shared message panel load
    * only when null.
    */
   public final void init() {
      if(this.mainPanel == null) {
         this.mainPanel = new Background("/UI_main");
         this.mainPanel.setAnimation(this.game.battleState.getActiveUnit().facing == 0 ? 0 : secondFrame, 1);
      }

      this.barImage = ImageLoader.load("/u05");
      if(sharedIcon == null) {
         sharedIcon = ImageLoader.load("/c08");
      }

      if(this.backgroundImage == null) {
         this.backgroundImage = ImageLoader.load("/u18");
      }

      if(this.coinImage == null) {
         this.coinImage = ImageLoader.load("/u20");
      }

      if(this.shieldImage == null) {
         this.shieldImage = ImageLoader.load("/toushi");
      }

      if(this.textRenderer == null) {
         this.textRenderer = new TextRenderer();
      }

      // HudItem.panel is static and used without a null check by updateMessages, so it must exist
      // before messages are stepped.
      if(HudItem.panel == null) {
         HudItem.panel = new Background("/UI_message", false);
      }

   }

   /**
    * Releases panels and drops image references so they can be reclaimed; init recreates whatever
    * is null.
    */
   public final void release() {
      // Each panel has its own release called before its field is nulled, so init recreates it
      // from scratch.
      if(this.mainPanel != null) {
         this.mainPanel.release();
         this.mainPanel = null;
      }

      if(this.battlePanel != null) {
         this.battlePanel.release();
         this.battlePanel = null;
      }

      if(this.textPanel != null) {
         this.textPanel.release();
         this.textPanel = null;
      }

      if(this.arrowImage != null) {
         this.arrowImage = null;
      }

      if(this.textRenderer != null) {
         this.textRenderer = null;
      }

      this.barImage = null;
      // The shared message panel and sharedIcon are static, so releasing them affects every user
      // until init runs again.
      if(HudItem.panel != null) {
         HudItem.panel.release();
         HudItem.panel = null;
      }

      sharedIcon = null;
      this.backgroundImage = null;
      this.coinImage = null;
      this.shieldImage = null;
   }

   /**
    * The stage-loading hooks are empty; all loading happens in init.
    */
   public final void loadFirstStage() {
   }

   public final void loadSecondStage() {
   }

   public final void loadThirdStage() {
   }

   public final void loadFourthStage() {
   }

   public final void loadFifthStage() {
   }

   /**
    * The show, hide, pause, resume and destroy hooks are empty; resources are managed only through
    * init and release.
    */
   public final void onShow() {
   }

   public final void onHide() {
   }

   public final void onPause() {
   }

   public final void onResume() {
   }

   public final void onDestroy() {
   }
}
