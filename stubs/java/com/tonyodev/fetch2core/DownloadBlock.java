// Stand-in for the Fetch download manager's DownloadBlock, which no registry serves. The stand-in
// downloads each file in one piece and reports no blocks, so it has no members.
package com.tonyodev.fetch2core;

public interface DownloadBlock {
}
