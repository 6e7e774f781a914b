// Stand-in for the editor SDK's draw request; this module uses none of its members.
package ly.img.android.pesdk.backend.operator.rox.models

class Requested
