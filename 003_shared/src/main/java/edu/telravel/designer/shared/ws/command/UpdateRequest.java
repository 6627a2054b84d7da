package edu.telravel.designer.shared.ws.command;

import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.OpContext;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Generic update command holding both the updated and original versions of a record, plus the
 * operation context.
 */
@Getter @Setter @NoArgsConstructor @AllArgsConstructor
public class UpdateRequest<T extends DesignerObject> {

   /**
    * The record class is stored explicitly because T is erased at runtime.
    */
   private Class<T> type;
   private OpContext context;
   private T updatedRecord;
   private T originalRecord;

}
