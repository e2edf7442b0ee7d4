package game;

public class LayerGroup extends Sprite2 {

    public int[]    depths;
    public int[]    offsetsX;
    public int[]    offsetsY;
    public int      maxWidth;
    public int      maxHeight;
    public String[] layerNames;
    /**
     * Columns and cell width of the stage's walk grid, set by its layer of mode 4.
     */
    public int      columns;
    public int      tileWidth;

    /**
     * Walks from the last layer to the first, so children are added in reverse array order. Null
     * entries are skipped but still use their slot in the offset arrays, which must be at least as
     * long as layers. The parameters shadow the fields of the same names, and the fields are not
     * set here.
     */
    public void addLayers(Sprite2[] layers, int[] offsetsX, int[] offsetsY) {
        int i = layers.length;
        while (--i >= 0) {
            if (layers[i] != null) {
                layers[i].parent = this;
                this.children2.addElement(layers[i]);
                layers[i].x = offsetsX[i];
                layers[i].y = offsetsY[i];
            }
        }
    }

    /**
     * Adds the built layers as addLayers does and takes the group's size in cells from them:
     * maxWidth and maxHeight are the most columns and rows any layer has. StageLoader reads the
     * stage's walk grid with maxWidth as its width.
     */
    public void setLayers(TiledLayer[] layers, int[] offsetsX, int[] offsetsY) {
        addLayers(layers, offsetsX, offsetsY);
        for (int i = 0; i < layers.length; ++i) {
            if (layers[i] != null) {
                maxWidth = Math.max(maxWidth, layers[i].columns);
                maxHeight = Math.max(maxHeight, layers[i].rows);
            }
        }
    }
}
