package edu.telravel.designer.shared.enums;

/**
 * DesignerAction maps each action to one of these. SPECIAL covers actions outside CRUD.
 */
public enum Cruds {
    
    /**
     * actions:<br />
     * add<br />
     * paste
     */
    CREATE,
    /**
     * actions:<br />
     * view<br />
     * copy
     */
    READ, // view, copy
    /**
     * actions:<br />
     * update
     */
    UPDATE, // update
    /**
     * actions:<br />
     * delete<br />
     * cut
     */
    DELETE, // delete, cut
    /**
     * actions:<br />
     * export<br />
     * upload<br />
     * write-out<br />
     * execute
     */
    SPECIAL; // export, upload, write-out, execute - not covered by CRUD

}
