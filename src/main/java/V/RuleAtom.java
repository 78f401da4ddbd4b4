package V;

/**
 * Rule atom: the stored type of a pivot area, in the order none 0, normal 1, data 2, all 3,
 * origin 4, button 5, topEnd 6.
 */
public class RuleAtom {

   final int type;

   RuleAtom( int type ) {
      this.type = type;
   }

   public int getType() {
      return type;
   }
}
