package game;

public class LayerGroup extends Sprite2 {

    public int[]    depths;
    public int[]    offsetsX;
    public int[]    offsetsY;
    public int      maxWidth;
    public int      maxHeight;
    public String[] layerNames;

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
                this.children.addElement(layers[i]);
                layers[i].x = offsetsX[i];
                layers[i].y = offsetsY[i];
            }
        }
    }
}
