/*
 * Carries the cohort and round names together with instrument data, language data and round HTML
 * for an insert command.
 */
package edu.telravel.designer.shared.ws.command;

import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.LanguageData;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The generated all-args constructor takes the fields in declaration order, so reordering them
 * changes its signature.
 */
@Getter @Setter @AllArgsConstructor @NoArgsConstructor
public class InsertRoundInstrument {

   private String cohortName;
   private String roundName;
   private InstrumentData instrumentData;
   private LanguageData languageData;
   private String roundHtml;

}
