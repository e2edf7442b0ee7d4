/*
 * Keeps one shared cache of game assets (images, layered sprite groups, animations, composite
 * animations with optional collision data, sound players and fonts), each held in an array indexed
 * by slot. A setter stores a list of file names and sizes the matching cache array. The load
 * methods then fill single slots from RecordStore streams, or every slot when given -100. Queued
 * ids, packed as kind plus slot, drive batch loading and unloading. Later loads look up images and
 * animations that are already cached, so images must come before sprite groups and animations, and
 * animations before composites.
 */
package app.game;

import app.util.Geometry;
import game.CompositeSprite;
import game.GameLoop;
import game.GameScreen;
import game.Image;
import game.LayerGroup;
import game.Sprite;
import game.SoundPlayer;
import game.SpriteDataReader;
import game.TiledLayer;
import game.WrappedSprite;
import game.animation.Animation;
import game.animation.Frame;
import loading.RecordStore;

import java.io.DataInputStream;
import java.io.IOException;

public class ResourceManager implements Game, ResManager {
   /**
    * Each name array fixes the length of its cache array, and a file name and its cached object
    * share one index.
    */
   public String[] imageNames;
   public String[] spriteNames;
   public String[] animationNames;
   public String[] animationExNames;
   public String[] tileNames;
   public String[][] fontData;
   public String[][] fontLabels;
   public Image[] images;
   public Sprite[] animations;
   public CompositeSprite[] animationsEx;
   /**
    * Packed ids walked in order by loadPending and unloadPending, split by getType and getIndex.
    */
   public int[] loadQueue;
   public LayerGroup[] sprites;
   /**
    * Sized together with animationsEx and cleared together with it, so an index that fits one also
    * fits the other.
    */
   public SpriteDataReader[] collisions;
   public SoundPlayer[] tiles;
   public FontRenderer[] fonts;
   /**
    * Created on the first getInstance call and returned by every later call.
    */
   public static ResourceManager instance;

   public void init() {
   }

   public static ResourceManager getInstance() {
      if(instance == null) instance = new ResourceManager();
      return instance;
   }
   
   // Resource ids carry the kind in the thousands and the slot in the remainder.
   public final int getType(int id) {
      // Integer division drops the slot, so 4012 gives 4012 / 1000 * 1000 = 4000.
      return id / 1000 * 1000;
   }
   
   public final int getIndex(int id) {
      // For 4012 the remainder is 12, the slot passed to the loader that handles kind 4000.
      return id % 1000;
   }
   
   public void setImageNames(String[] names) {
      // A null list is ignored and the old arrays stay in place. A new list replaces the whole
      // cache array, so every image reference loaded before is dropped.
      if(names != null) {
         imageNames = names;
         images = new Image[imageNames.length];
      }
      
   }
   
   /**
    * The rare parameter is never read. Components 0, 1 and 26 give the same index for both sexes.
    * For the others the male flag picks the first value of a pair, except component 13, which
    * gives 19 for male and 18 otherwise. Any other component gives -1, and the unload and get
    * methods ignore that value or answer it with null.
    */
   public int getFlagIndex(int component, boolean rare, boolean male) {
      switch(component) {
      case 0:
         return 30;
      case 1:
         return 16;
      case 2:
         return male?43:44;
      case 3:
         return male?41:42;
      case 4:
         return male?8:9;
      case 5:
         return male?31:32;
      case 6:
         return male?4:5;
      case 7:
         return male?49:50;
      case 8:
         return male?47:48;
      case 9:
         return male?26:27;
      case 10:
         return male?6:7;
      case 11:
         return male?2:3;
      case 12:
         return male?33:34;
      case 13:
         return male?19:18;
      case 14:
         return male?22:23;
      case 15:
         return male?12:13;
      case 16:
         return male?24:25;
      case 17:
         return male?10:11;
      case 18:
         return male?14:15;
      case 19:
         return male?0:1;
      case 20:
         return male?39:40;
      case 21:
         return male?20:21;
      case 22:
         return male?45:46;
      case 23:
         return male?28:29;
      case 24:
         return male?35:36;
      case 25:
         return male?37:38;
      case 26:
         return 17;
      default:
         return -1;
      }
   }
   
   public final int indexOfImage(String name) {
      // A linear scan returns the first match. When the name is absent it returns -1, and getImage
      // answers that with null.
      for(int i = 0; i < imageNames.length; ++i) {
         if(name.equals(imageNames[i])) return i;
      }
      
      return -1;
   }
   
   public void setSpriteNames(String[] names) {
      if(names != null) {
         spriteNames = names;
         sprites = new LayerGroup[spriteNames.length];
      }
      
   }
   
   public void setAnimationExNames(String[] names) {
      // Both arrays are sized from the same names, so a composite and its collision data share an
      // index.
      if(names != null) {
         animationExNames = names;
         animationsEx = new CompositeSprite[animationExNames.length];
         collisions = new SpriteDataReader[animationExNames.length];
      }
      
   }
   
   public void setAnimationNames(String[] names) {
      if(names != null) {
         animationNames = names;
         animations = new Sprite[animationNames.length];
      }
      
   }
   
   public void setTileNames(String[] names) {
      if(names != null) {
         tileNames = names;
         tiles = new SoundPlayer[tileNames.length];
      }
      
   }
   
   public void setFontData(String[][] labels, String[][] data) {
      // Only the labels are checked for null. The fonts length comes from labels, and data is
      // stored without a check, so loadFont expects both to have matching rows.
      if(labels != null) {
         fontLabels = labels;
         fontData = data;
         fonts = new FontRenderer[fontLabels.length];
      }
      
   }
   
   /**
    * The flag comes from getFlagIndex. Every branch adds five frames with ids 4, 0, 1, 2 and 3, and all of them share one slot.
    */
   public Animation buildComponent(int component, boolean rare, boolean male) {
      Animation anim = new Animation();
      int flag = ResourceManager.getInstance().getFlagIndex(component, rare, male);
      // The composite must already have been loaded by loadAnimationEx, otherwise getAnimationEx
      // hands null to the slot.
      int exIndex = IconIds.animationExId(component);
      ItemSlot slot = new ItemSlot(getAnimationEx(exIndex));
      slot.frameIndex = 0;
      // For components outside 0 to 26 this is -1, because that is what getFlagIndex returns for
      // them.
      slot.iconIndex = flag;
      // Cases grouped together get the same frame sequences. Component 2 and the large group from
      // 3 to 24 add the same five sequences.
      switch (component) {
         case 0:
         case 1:
            anim.addFrame(slot, GameText.frameSeqA, 4);
            anim.addFrame(slot, GameText.frameSeqC, 0);
            anim.addFrame(slot, GameText.frameSeqI, 1);
            anim.addFrame(slot, GameText.frameSeqK, 2);
            anim.addFrame(slot, GameText.frameSeqL, 3);
            break;
         case 2:
            anim.addFrame(slot, GameText.frameSeqA, 4);
            anim.addFrame(slot, GameText.frameSeqE, 0);
            anim.addFrame(slot, GameText.frameSeqN, 1);
            anim.addFrame(slot, GameText.frameSeqO, 2);
            anim.addFrame(slot, GameText.frameSeqP, 3);
            break;
         case 3:
         case 4:
         case 5:
         case 6:
         case 8:
         case 9:
         case 10:
         case 19:
         case 20:
         case 21:
         case 23:
         case 24:
            anim.addFrame(slot, GameText.frameSeqA, 4);
            anim.addFrame(slot, GameText.frameSeqE, 0);
            anim.addFrame(slot, GameText.frameSeqN, 1);
            anim.addFrame(slot, GameText.frameSeqO, 2);
            anim.addFrame(slot, GameText.frameSeqP, 3);
            break;
         case 7:
            anim.addFrame(slot, GameText.frameSeqA, 4);
            anim.addFrame(slot, GameText.frameSeqE, 0);
            anim.addFrame(slot, GameText.frameSeqU, 1);
            anim.addFrame(slot, GameText.frameSeqV, 2);
            anim.addFrame(slot, GameText.frameSeqW, 3);
            break;
         case 11:
         case 12:
            anim.addFrame(slot, GameText.frameSeqA, 4);
            anim.addFrame(slot, GameText.frameSeqF, 0);
            anim.addFrame(slot, GameText.frameSeqN, 1);
            anim.addFrame(slot, GameText.frameSeqO, 2);
            // Component 11 ends on sequence Q and component 12 ends on sequence P. The break stops
            // 11 from adding P as well.
            if (component == 11) {
               anim.addFrame(slot, GameText.frameSeqQ, 3);
               break;
            }
            anim.addFrame(slot, GameText.frameSeqP, 3);
            break;
         case 13:
            // Component 13 is the only one that opens on sequence B instead of A.
            anim.addFrame(slot, GameText.frameSeqB, 4);
            anim.addFrame(slot, GameText.frameSeqD, 0);
            anim.addFrame(slot, GameText.frameSeqN, 1);
            anim.addFrame(slot, GameText.frameSeqO, 2);
            anim.addFrame(slot, GameText.frameSeqR, 3);
            break;
         case 14:
            anim.addFrame(slot, GameText.frameSeqA, 4);
            anim.addFrame(slot, GameText.frameSeqD, 0);
            anim.addFrame(slot, GameText.frameSeqN, 1);
            anim.addFrame(slot, GameText.frameSeqO, 2);
            anim.addFrame(slot, GameText.frameSeqR, 3);
            break;
         case 15:
         case 16:
            anim.addFrame(slot, GameText.frameSeqA, 4);
            anim.addFrame(slot, GameText.frameSeqH, 0);
            anim.addFrame(slot, GameText.frameSeqI, 1);
            anim.addFrame(slot, GameText.frameSeqK, 2);
            anim.addFrame(slot, GameText.frameSeqM, 3);
            break;
         case 17:
         case 18:
         case 22:
            anim.addFrame(slot, GameText.frameSeqA, 4);
            anim.addFrame(slot, GameText.frameSeqG, 0);
            anim.addFrame(slot, GameText.frameSeqI, 1);
            anim.addFrame(slot, GameText.frameSeqK, 2);
            anim.addFrame(slot, GameText.frameSeqL, 3);
            break;
         case 25:
            anim.addFrame(slot, GameText.frameSeqA, 4);
            anim.addFrame(slot, GameText.frameSeqE, 0);
            anim.addFrame(slot, GameText.frameSeqN, 1);
            anim.addFrame(slot, GameText.frameSeqO, 2);
            anim.addFrame(slot, GameText.frameSeqL, 3);
            break;
         case 26:
            anim.addFrame(slot, GameText.frameSeqA, 4);
            anim.addFrame(slot, GameText.frameSeqG, 0);
            anim.addFrame(slot, GameText.frameSeqJ, 1);
            anim.addFrame(slot, GameText.frameSeqS, 2);
            anim.addFrame(slot, GameText.frameSeqT, 3);
            break;
         // Any component outside 0 to 26 lands here and adds no frames at all.
         default:
            break;
      }
      
      // Start on the frame with id 0, if there is one.
      int i = 0;
      Frame aux;
      while(true) {
         // The scan stops at the first frame whose id is 0, or sets aux to null after checking
         // every frame. Each branch adds the id-0 frame second, so for components 0 to 26 the scan
         // stops at i = 1.
         if(i >= anim.frames.size) {
            aux = null;
            break;
         }
         
         aux = (Frame)anim.frames.get(i);
         if(aux.getFrameId() == 0) {
            break;
         }
         ++i;
      }

      // Only a found frame becomes firstFrame and is played. An animation with no frames, as from
      // the default branch, is only reset.
      if(aux != null) {
         anim.firstFrame = aux;
         anim.playById(0, 0);
      } else {
         anim.reset();
      }
      
      return anim;
   }
   
   // Releases the icon image belonging to the record's item.
   public void loadComponent(Squad record) {
      ItemRecord data = record.data;
      // The record's level, equipped and alive fields fill the component, rare and male
      // parameters, the same mapping release uses.
      int index = ResourceManager.getInstance().getFlagIndex(data.level, data.equipped, data.alive);
      unloadImage(index);
   }
   
   public void loadComponent(Squad record, boolean loadContent) {
      ItemRecord data = record.data;
      // loadContent is passed in as the male flag, and equipped fills the rare parameter, which
      // getFlagIndex ignores.
      record.animator = buildComponent(data.level, data.equipped, loadContent);
   }
   
   public void setLoadQueue(int[] ids) {
      // Only the reference is stored, so later changes to the caller's array change what
      // loadPending and unloadPending walk.
      loadQueue = ids;
   }
   
   public void loadPending(GameScreen parent) throws IOException {
      if(loadQueue != null) {
         for(int i = 0; i < loadQueue.length; ++i) {
            int id = loadQueue[i];
            int type = getType(id);
            int root = getIndex(id);
            // For example, 2003 loads sprite slot 3 and 3000 loads every animation through slot 0.
            // Wait, 3000 gives slot 0, not all slots; only the index -100 means all. Kinds other
            // than 1000 to 6000 match no case and are skipped. Entries run in queue order, and
            // later kinds look up images and animations already in the cache, so those ids need to
            // come earlier in the queue.
            switch(type) {
            case 1000:
               loadImage(root, parent);
               break;
            case 2000:
               loadSprite(root, parent);
               break;
            case 3000:
               loadAnimation(root, parent);
               break;
            case 4000:
               loadAnimationEx(root, parent);
               break;
            case 5000:
               loadTile(root, parent);
               break;
            case 6000:
               loadFont(root, parent);
            }
         }
      }
      
   }
   
   public void unloadPending() {
      if(loadQueue == null) {
         return;
      }

      for(int i = 0; i < loadQueue.length; ++i) {
         int id = loadQueue[i];
         int type = getType(id);
         int root = getIndex(id);
         // There is no case for 6000, so font ids in the queue stay loaded.
         switch(type) {
         case 1000:
            unloadImage(root);
            break;
         case 2000:
            unloadSprite(root);
            break;
         case 3000:
            unloadAnimation(root);
            break;
         case 4000:
            unloadAnimationEx(root);
            break;
         case 5000:
            unloadTile(root);
         }
      }
      
      // Asks the VM to collect the objects whose last references were just cleared.
      System.gc();
   }
   
   // An index of -100 stands for every slot.
   public void unloadAll() {
      // Unlike unloadPending, this also clears fonts. unloadFont reads fonts.length without a null
      // check, so setFontData must have run first.
      unloadSprite(-100);
      unloadImage(-100);
      unloadAnimation(-100);
      unloadAnimationEx(-100);
      unloadTile(-100);
      unloadFont(-100);
   }
   
   public Image getImage(int index) {
      return getImage(index, false);
   }
   
   /**
    * There are three outcomes: null when no array is set, the slot's contents (possibly null) when
    * the index is in range, and null otherwise. With verbose set, each null case is printed.
    */
   public Image getImage(int index, boolean verbose) {
      if(images == null) {
         if(verbose) {
            System.out.println("ResourceManager.image(int): images is null");
         }
         
         return null;
      } else if(index >= 0 && index < images.length) {
         if(images[index] == null && verbose) {
            System.out.println("ResourceManager.image(int): Image[" + index + "] is null");
         }
         
         return images[index];
      } else {
         if(verbose) {
            Geometry.printOutOfBounds(new StringBuilder().append("ResourceManager.image(int): index \u300c").append(index)
                    .append("\u300d is out of bound, lower 0 upper "), images.length, System.out);
         }

         return null;
      }
   }
   
   public void loadImage(int index, GameScreen parent) throws IOException {
      // If no array is set, the call does nothing. An index that is neither -100 nor in range is
      // ignored without a message.
      if(images != null) {
         if(index == -100) {
            for(int i = 0; i < images.length; ++i) {
               loadImage(i, parent);
            }
         } else if(index >= 0 && index < images.length) {
            // Slot 79 takes a suffix picked by language index 1 or 2, and any other language index
            // uses the plain name. This switch runs before the cache check, so slot 79 is reloaded
            // on every call. If the load leaves it null, the plain name below is tried next.
            if(index == 79) {
               switch(GameMain.langIndex) {
                  case 0:
                  default:
                     images[index] = RecordStore.loadImage(imageNames[index]);
                     break;
                  case 1:
                     images[index] = RecordStore.loadImage(imageNames[index] + "_cn");
                     break;
                  case 2:
                     images[index] = RecordStore.loadImage(imageNames[index] + "_en");
               }
            }

            // A slot that is already filled returns early, so parent is not notified for it.
            if(images[index] != null) {
               return;
            }
            
            images[index] = RecordStore.loadImage(imageNames[index]);
            // parent is notified once for each slot that is newly loaded.
            if(parent != null) {
               parent.handleEvent(null);
            }
         }
      }
      
   }
   
   public void unloadImage(int index) {
      if(images != null) {
         if(index == -100) {
            for(int i = 0; i < images.length; ++i) {
               unloadImage(i);
            }
         } else if(index >= 0 && index < images.length) {
            // Unloading only drops the cached reference. Loading the slot again reads it from
            // storage afresh.
            images[index] = null;
         }
      }
      
   }
   
   public void loadSprite(int index, GameScreen parent) throws IOException {
      if(sprites != null) {
         if(index == -100) {
            for(int i = 0; i < sprites.length; ++i) {
               loadSprite(i, parent);
            }
         } else if(index >= 0 && index < sprites.length) {
            if(sprites[index] != null) {
               return;
            }
            
            String fileName = spriteNames[index];
            LayerGroup group = new LayerGroup();
            DataInputStream in = RecordStore.openStream(fileName);
            
            // The group file holds a leading int that is skipped, a layer count, then for each
            // layer its name, x offset, y offset and depth. The finally block closes the stream
            // even when a read throws. In that case sprites[index] is never set, so a later call
            // tries again.
            try {
               in.readInt();
               int layersCount = in.readInt();
               group.layerNames = new String[layersCount];
               group.offsetsX = new int[layersCount];
               group.offsetsY = new int[layersCount];
               group.depths = new int[layersCount];
               
               for(int i = 0; i < layersCount; ++i) {
                  group.layerNames[i] = in.readUTF();
                  group.offsetsX[i] = in.readInt();
                  group.offsetsY[i] = in.readInt();
                  group.depths[i] = in.readInt();
               }
            } finally {
               in.close();
            }

            // The group is stored before its layers are read, so the mode-4 branch below can reach
            // it through sprites[index].
            sprites[index] = group;
            String[] names = this.sprites[index].layerNames;
            TiledLayer[] layers = new TiledLayer[names.length];
            
            for(int i = 0; i < names.length; ++i) {
               String layerName = names[i];
               TiledLayer layer = new TiledLayer();
               DataInputStream layerIn = RecordStore.openStream(layerName);
               
               try {
                  // The layer file holds a skipped int, a label, a mode, the cell size, the column
                  // and row counts, an orientation, the spacing, then one int per cell.
                  layerIn.readInt();
                  layer.label = layerIn.readUTF();
                  layer.liveMode = layerIn.readInt();
                  layer.cellWidth = layerIn.readInt();
                  layer.cellHeight = layerIn.readInt();
                  layer.columns = layerIn.readInt();
                  layer.rows = layerIn.readInt();
                  layer.orientation = layerIn.readInt();
                  layer.tileSpacingX = layerIn.readInt();
                  layer.tileSpacingY = layerIn.readInt();
                  // The pixel size is the cell size times the count. For example, 16-pixel cells
                  // in 20 columns give a width of 320.
                  layer.width = layer.cellWidth * layer.columns;
                  layer.height = layer.cellHeight * layer.rows;
                  int cellCount = layer.columns * layer.rows;
                  layer.cells = new int[cellCount];
                  
                  for(int j = 0; j < cellCount; ++j) {
                     layer.cells[j] = layerIn.readInt();
                  }
               } finally {
                  layerIn.close();
               }

               layers[i] = layer;
               int renderMode = layer.liveMode;
               // Mode 1 reads a tile grid file, mode 2 a file of object anchors, and mode 4 copies
               // grid sizes to the group. Any other mode keeps only what the layer file gave.
               if(1 == renderMode) {
                  String spriteName = 1 == renderMode?layer.label:null;
                  String spriteNameRef = null;
                  int[] cellOffsetsX = null;
                  int[] cellOffsetsY = null;
                  DataInputStream gridIn = RecordStore.openStream(spriteName);

                  try {
                     // The grid file holds a skipped int, the image name, the cell width and
                     // height, the grid width and height in cells, and a flag saying whether to
                     // precompute cell offsets.
                     gridIn.readInt();
                     spriteNameRef = gridIn.readUTF();
                     int image_cell_w = gridIn.readInt();
                     int image_cell_h = gridIn.readInt();
                     int width = gridIn.readInt();
                     int height = gridIn.readInt();
                     int image_w = image_cell_w * width;
                     int cellCnt = width * height;
                     boolean precached = gridIn.readBoolean();
                     if(precached) {
                        cellOffsetsX = new int[cellCnt];
                        cellOffsetsY = new int[cellCnt];
                        int left = 0;
                        int top = 0;

                        // Offsets run left to right and wrap to the next row at the image width.
                        // For example, with 16 by 8 cells and 4 columns the image width is 64, so
                        // cell 4 sits at (0, 8) and cell 5 at (16, 8).
                        for(int ii = 0; ii < cellCnt; ++ii) {
                           cellOffsetsX[ii] = left;
                           cellOffsetsY[ii] = top;
                           left += image_cell_w;
                           if(left >= image_w) {
                              left = 0;
                              top += image_cell_h;
                           }
                        }
                     }
                  } finally {
                     gridIn.close();
                  }

                  // The image is found by name among the cached images. If the name is not in
                  // imageNames, or its slot is not loaded yet, layer.image is null.
                  Image image = getImage(indexOfImage(spriteNameRef));
                  // When the file did not set the precached flag, both coordinate arrays stay
                  // null.
                  layer.tileXCoords = cellOffsetsX;
                  layer.tileYCoords = cellOffsetsY;
                  layer.image = image;
               } else if(2 == renderMode) {
                  String wSpriteName = 2 == renderMode?layer.label:null;
                  WrappedSprite wSprite = new WrappedSprite();
                  DataInputStream objIn = RecordStore.openStream(wSpriteName);

                  try {
                     objIn.readInt();
                     wSprite.label = objIn.readUTF();
                     // The object file holds a skipped int, a sprite label, an unsigned 16-bit
                     // count, then signed 16-bit x and y pairs.
                     int objCnt = objIn.readUnsignedShort();
                     wSprite.srcX = new int[objCnt];
                     wSprite.srcY = new int[objCnt];
                     
                     for(int j = 0; j < objCnt; ++j) {
                        wSprite.srcX[j] = (short)objIn.readShort();
                        wSprite.srcY[j] = (short)objIn.readShort();
                     }
                  } finally {
                     objIn.close();
                  }

                  Sprite sprite = Sprite.load(wSprite.label, null);
                  // The sprite's image is resolved by name in the same way as in loadAnimation, so
                  // it is null unless that image is already loaded.
                  sprite.image = getImage(indexOfImage(sprite.name));
                  wSprite.target = sprite;
                  wSprite.widths = sprite.widths;
                  wSprite.heights = sprite.heights;
                  int marginX = 0;
                  int marginY = 0;
                  int offsetX = 0;
                  int offsetY = 0;

                  // The loop collects the largest anchor and the largest extent past an anchor on
                  // each axis. For example, an anchor x of 5 on a piece 20 wide gives an offset of
                  // 5 and a padding of 15.
                  for(int iii = 0; iii < wSprite.getCurrent(); ++iii) {
                     int width = wSprite.getWidth(iii);
                     int height = wSprite.getHeight(iii);
                     int x = wSprite.srcX[iii];
                     int y = wSprite.srcY[iii];
                     offsetX = Math.max(offsetX, x);
                     offsetY = Math.max(offsetY, y);
                     marginX = Math.max(marginX, width - x);
                     marginY = Math.max(marginY, height - y);
                  }

                  layer.tilePaddingX = marginX;
                  layer.tilePaddingY = marginY;
                  layer.baseXOffset = offsetX;
                  layer.baseYOffset = offsetY;
                  layer.sprite = wSprite;
               } else if(4 == renderMode) {
                  // Mode 4 reads no extra file. It copies the layer's column count and cell width
                  // onto the owning group.
                  LayerGroup target = this.sprites[index];
                  target.columns = layer.columns;
                  target.tileWidth = layer.cellWidth;
               }
            }

            // The y offsets and depths read from the group file go to setLayers along with the
            // built layers.
            this.sprites[index].setLayers(layers, this.sprites[index].offsetsY, this.sprites[index].depths);
            if(parent != null) {
               parent.handleEvent(null);
            }
         }
      }
      
   }
   
   public final void unloadSprite(int index) {
      if(sprites != null) {
         if(index == -100) {
            for(int i = 0; i < sprites.length; ++i) {
               unloadSprite(i);
            }
         } else if(index >= 0 && index < sprites.length) {
            sprites[index] = null;
         }
      }
      
   }
   
   public void loadAnimation(int index, GameScreen parent) throws IOException {
      if(animations != null) {
         if(index == -100) {
            for(int id2 = 0; id2 < animations.length; ++id2) {
               loadAnimation(id2, parent);
            }
         } else if(index >= 0 && index < animations.length) {
            // A filled slot returns early, so an animation that is already cached is neither
            // reloaded nor reported to parent.
            if(animations[index] != null) {
               return;
            }

            animations[index] = Sprite.load(animationNames[index], null);
            // The image is matched by the sprite's own name, so it must be loaded first or the
            // animation keeps a null image.
            animations[index].image = getImage(indexOfImage(animations[index].name));
            if(parent != null) {
               parent.handleEvent(null);
            }
         }
      }
      
   }
   
   public Sprite getAnimation(int index) {
      return getAnimation(index, false);
   }
   
   /**
    * This follows the same three outcomes as getImage(int, boolean), reading the animations array.
    */
   public Sprite getAnimation(int index, boolean verbose) {
      if(animations == null) {
         if(verbose) {
            System.out.println("ResourceManager.anime(int): animations_i is null");
         }
         
         return null;
      } else if(index >= 0 && index < animations.length) {
         if(animations[index] == null && verbose) {
            System.out.println("ResourceManager.anime(int): Animation[" + index + "] is null");
         }
         
         return animations[index];
      } else {
         if(verbose) {
            Geometry.printOutOfBounds(new StringBuilder().append("ResourceManager.anime(int): index \u300c").append(index)
                    .append("\u300d is out of bound, lower 0 upper "), animations.length, System.out);
         }

         return null;
      }
   }
   
   public void unloadAnimation(int index) {
      if(animations != null) {
         if(index == -100) {
            for(int id2 = 0; id2 < animations.length; ++id2) {
               unloadAnimation(id2);
            }
         } else if(index >= 0 && index < animations.length) {
            animations[index] = null;
         }
      }
      
   }
   
   public void loadAnimationEx(int index, GameScreen parent) throws IOException {
      if(animationsEx != null) {
         if(index == -100) {
            for(int id2 = 0; id2 < animationsEx.length; ++id2) {
               loadAnimationEx(id2, parent);
            }
         } else if(index >= 0 && index < animationsEx.length) {
            if(animationsEx[index] != null) {
               return;
            }
            
            String fileName = animationExNames[index];
            CompositeSprite animationEx = new CompositeSprite();
            DataInputStream in = RecordStore.openStream(fileName);

            try {
               // The file holds a skipped int, a name count and the names, then a skipped string
               // and a skipped int, then a slot count. Twelve ints follow for each slot, and the
               // last four are kept only in local arrays so they can feed the modifier pass.
               in.readInt();
               int namesCount = in.readInt();
               animationEx.names = new String[namesCount];
               
               for(int i = 0; i < namesCount; ++i) {
                  animationEx.names[i] = in.readUTF();
               }

               in.readUTF();
               in.readInt();
               int slotsCount = in.readInt();
               animationEx.childSlot = new int[slotsCount];
               animationEx.childFrames = new int[slotsCount];
               animationEx.reserveA = new int[slotsCount];
               animationEx.childX = new int[slotsCount];
               animationEx.childY = new int[slotsCount];
               animationEx.reserveB = new int[slotsCount];
               animationEx.reserveC = new int[slotsCount];
               animationEx.childTransforms = new int[slotsCount];
               
               int i;
               int[] childTransformHolder = new int[slotsCount];
               int[] transformHolderY = new int[slotsCount];
               int[] modifierX = new int[slotsCount];
               int[] modifierY = new int[slotsCount];
               
               for(i = 0; i < slotsCount; ++i) {
                  animationEx.childSlot[i] = in.readInt();
                  animationEx.childFrames[i] = in.readInt();
                  animationEx.reserveA[i] = in.readInt();
                  animationEx.childX[i] = in.readInt();
                  animationEx.childY[i] = in.readInt();
                  animationEx.reserveB[i] = in.readInt();
                  animationEx.reserveC[i] = in.readInt();
                  animationEx.childTransforms[i] = in.readInt();
                  childTransformHolder[i] = in.readInt();
                  transformHolderY[i] = in.readInt();
                  modifierX[i] = in.readInt();
                  modifierY[i] = in.readInt();
               }

               // Slot 0 takes the screen size and slot 1 is centered on the screen. For example, a
               // 240 by 320 screen with slot 1 sized 200 by 280 gives slot 1 a position of (20,
               // 20). This assumes the file has at least two slots.
               animationEx.reserveB[0] = GameLoop.screenWidth;
               animationEx.reserveC[0] = GameLoop.screenHeight;
               animationEx.childX[1] = (GameLoop.screenWidth - animationEx.reserveB[1]) / 2;
               animationEx.childY[1] = (GameLoop.screenHeight - animationEx.reserveC[1]) / 2;
               
               // The modifiers run for each axis starting at slot 3, so slots 0 to 2 keep the
               // values set above or read from the file.
               for(i = 3; i < slotsCount; ++i) {
                  CompositeSprite.applyModifiers(animationEx.childX, animationEx.reserveB, modifierX, childTransformHolder, i);
                  CompositeSprite.applyModifiers(animationEx.childY, animationEx.reserveC, modifierY, transformHolderY, i);
               }

               in.readInt();
               // After a skipped int, each frame gives its child count and then that many child
               // indices.
               int framesCount = in.readInt();
               animationEx.frameChildren = new int[framesCount][];
               
               for(i = 0; i < framesCount; ++i) {
                  int childCount = in.readInt();
                  animationEx.frameChildren[i] = new int[childCount];
                  
                  for(int j = 0; j < childCount; ++j) {
                     animationEx.frameChildren[i][j] = in.readInt();
                  }
               }

               // After another skipped int, each frame has exactly seven ints, and the same frame
               // count sizes both tables.
               in.readInt();
               animationEx.frameBounds = new int[framesCount][];
               
               for(int i1 = 0; i1 < framesCount; ++i1) {
                  animationEx.frameBounds[i1] = new int[7];
                  
                  for(int i2 = 0; i2 < 7; ++i2) {
                     animationEx.frameBounds[i1][i2] = in.readInt();
                  }
               }
            } finally {
               in.close();
            }
            
            // The composite is cached only after the whole file has parsed, so a failed read
            // leaves the slot empty for a retry.
            animationsEx[index] = animationEx;
            String[] names = animationsEx[index].names;
            Sprite[] parts = new Sprite[names.length];
            
            // Each child name resolves to the first animation with the same name. A name that is
            // absent, or an animation not loaded yet, leaves a null part, so loadAnimation should
            // run before this.
            for(int i = 0; i < names.length; ++i) {
               int j = 0;
               
               while(true) {
                  if(j < animationNames.length) {
                     if(!names[i].equals(animationNames[j])) {
                        ++j;
                        continue;
                     }

                     parts[i] = animations[j];
                  }
                  break;
               }
            }

            animationEx.children = parts;

            // Collision data is optional. Any exception, including a missing file, just leaves the
            // collision slot null.
            try {
               collisions[index] = SpriteDataReader.load(animationExNames[index] + ".col", null);
            } catch (Exception e) {
               collisions[index] = null;
            }

            if(parent != null) {
               parent.handleEvent(null);
            }
         }
      }
      
   }
   
   public CompositeSprite getAnimationEx(int index) {
      return getSprite(index, false);
   }
   
   /**
    * This follows the same three outcomes as getImage(int, boolean), reading the animationsEx
    * array, and getAnimationEx uses it without messages.
    */
   public CompositeSprite getSprite(int index, boolean verbose) {
      if(animationsEx == null) {
         if(verbose) {
            System.out.println("ResourceManager.animeEx(int): animations_ex is null");
         }
         
         return null;
      } else if(index >= 0 && index < animationsEx.length) {
         if(animationsEx[index] == null && verbose) {
            System.out.println("ResourceManager.animeEx(int): AnimationEx[" + index + "] is null");
         }
         
         return animationsEx[index];
      } else {
         if(verbose) {
            Geometry.printOutOfBounds(new StringBuilder().append("ResourceManager.animeEx(int): index \u300c").append(index)
                    .append("\u300d is out of bound, lower 0 upper "), animationsEx.length, System.out);
         }

         return null;
      }
   }
   
   public void unloadAnimationEx(int index) {
      if(animationsEx != null) {
         if(index == -100) {
            for(int id2 = 0; id2 < animationsEx.length; ++id2) {
               unloadAnimationEx(id2);
            }
         } else if(index >= 0 && index < animationsEx.length) {
            // The collision entry is cleared with its composite so the two arrays stay in step.
            animationsEx[index] = null;
            collisions[index] = null;
         }
      }
      
   }
   
   /**
    * Unlike the other loaders, this one declares no IOException. It fills the slot once from the
    * slot's name and skips slots already filled.
    */
   public final void loadTile(int index, GameScreen parent) {
      if(tiles != null) {
         if(index == -100) {
            for(int id2 = 0; id2 < tiles.length; ++id2) {
               loadTile(id2, parent);
            }
         } else if(index >= 0 && index < tiles.length) {
            if(tiles[index] != null) {
               return;
            }
            
            tiles[index] = SoundPlayer.create(tileNames[index]);
            if(parent != null) {
               parent.handleEvent(null);
            }
         }
      }

   }
   
   public SoundPlayer getTile(int index) {
      if(tiles == null) {
         return null;
      } else {
         // Out-of-range indexes and empty slots both give null, with no verbose option.
         return index >= 0 && index < tiles.length?tiles[index]:null;
      }
   }
   
   public final void unloadTile(int index) {
      if(tiles != null) {
         if(index == -100) {
            for(int id2 = 0; id2 < tiles.length; ++id2) {
               unloadTile(id2);
            }
         } else if(index >= 0 && index < tiles.length) {
            tiles[index] = null;
         }
      }

   }
   
   public void loadFont(int index, GameScreen parent) throws IOException {
      // Unlike the other loaders, there is no null or bounds check here and no early return for a
      // filled slot, so each call rebuilds the font. setFontData must have run, and the index must
      // fit both fontData and fontLabels.
      if(index == -100) {
         for(int i = 0; i < fonts.length; ++i) {
            loadFont(i, parent);
         }
      } else {
         FontRenderer font;
         // Slots 2 and 3 are proportional fonts read from language-specific files. Every other
         // slot is a fixed grid described by the fontData row: an image name, a cell width and a
         // cell height.
         if(index != 3 && index != 2) {
            String spriteName = fontData[index][0];
            int cellWidth = Integer.parseInt(fontData[index][1]);
            int cellHeight = Integer.parseInt(fontData[index][2]);
            String[] labels = fontLabels[index];
            Image img = RecordStore.loadImage(spriteName);
            int imgWidth = img.getWidth();
            int imgHeight = img.getHeight();
            // The image is cut into whole cells. For example, a 128 by 32 image with 8 by 16 cells
            // gives 16 columns and 2 rows, and cell 17 sits at (17 % 16 * 8, 17 / 16 * 16), which
            // is (8, 16).
            int numCols = imgWidth / cellWidth;
            int numRows = imgHeight / cellHeight;
            // Each entry is laid out as width, height, x, y, the same order the file branch below
            // fills.
            int[][] wh = new int[numRows * numCols][4];

            for(int j = 0; j < wh.length; ++j) {
               wh[j][0] = cellWidth;
               wh[j][1] = cellHeight;
               wh[j][2] = j % numCols * cellWidth;
               wh[j][3] = j / numCols * cellHeight;
            }

            Sprite sprite = Sprite.create(img, wh, null);
            font = FontRenderer.create(sprite, labels, true);
            font.setMonospace(true);
            fonts[index] = font;
         } else {
            String fontFileName;
            if(index == 3) {
               fontFileName = "tbigword";
            } else if(index == 2) {
               fontFileName = "tsmallword";
            } else {
               fontFileName = "";
            }

            // Language index 1 or 2 adds a suffix, and any other index uses the base name.
            switch(GameMain.langIndex) {
               case 1:
                  fontFileName = fontFileName + "_cn";
                  break;
               case 2:
                  fontFileName = fontFileName + "_en";
                  break;
               default:
                  break;
            }

            Image image = RecordStore.loadImage(fontFileName + ".png");
            DataInputStream in = RecordStore.openStream(fontFileName + ".ref");
            int count = in.readInt();
            int[][] cells = new int[count][4];
            String[] labels = new String[count];

            // The .ref file lists each glyph's label, then its x and y, then its width and height.
            // These are stored into the same width, height, x, y layout as the grid branch.
            for(int i = 0; i < count; ++i) {
               labels[i] = in.readUTF();
               cells[i][2] = in.readInt();
               cells[i][3] = in.readInt();
               cells[i][0] = in.readInt();
               cells[i][1] = in.readInt();
            }

            Sprite sprite = Sprite.create(image, cells, null);
            font = FontRenderer.create(sprite, labels, true);
            // Glyphs here have their own widths, so spacing is not fixed.
            font.setMonospace(false);
            fonts[index] = font;
         }

         if(parent != null) {
            parent.handleEvent(null);
         }
      }

   }
   
   public FontRenderer getFont(int index) {
      // There is no bounds check, so an index outside fonts throws ArrayIndexOutOfBoundsException
      // instead of returning null as the other getters do.
      return fonts[index];
   }
   
   public void unloadFont(int index) {
      // Like loadFont, this needs fonts to be set. Any index other than -100 must be in range.
      if(index == -100) {
         for(int id2 = 0; id2 < fonts.length; ++id2) {
            unloadFont(id2);
         }
      } else {
         fonts[index] = null;
      }

   }

   /**
    * Unloads the image, animation and composite of the squad's class, the ones loadComponent
    * draws it with.
    */
   public void release(Squad squad) {
      int component = squad.data.level;
      // For a level outside 0 to 26 the flag is -1, which unloadImage ignores.
      unloadImage(getFlagIndex(component, squad.data.equipped, squad.data.alive));
      unloadAnimation(IconIds.animationId(component));
      unloadAnimationEx(IconIds.animationExId(component));
   }
}
